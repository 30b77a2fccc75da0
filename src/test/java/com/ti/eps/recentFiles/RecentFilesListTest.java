/*
 * Round-trips a RecentFilesList through its string form and checks that the restored list keeps
 * the most recently added path first, holds at most three entries and shortens each name to 24
 * characters or fewer.
 */
package com.ti.eps.recentFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class RecentFilesListTest {
    private static String path(String name) {
        // Built with the platform separator, so the expected names hold on any system.
        return File.separator + "home" + File.separator + "teacher" + File.separator + "lessons" + File.separator + name;
    }

    @Test
    public void listSurvivesItsStringFormMostRecentFirstAndTruncated() {
        // With room for three, adding a, b, c and d leaves d, c, b; adding b again gives b, d, c.
        RecentFilesList list = new RecentFilesList(3, 24);
        for (String name : new String[] { "a.84script", "b.84script", "c.84state", "d.84script" })
            list.addItem(path(name));
        list.addItem(path("b.84script")); // reopened: back on top

        RecentFilesList restored = new RecentFilesList(3, 24);
        restored.fromStringRepresentation(list.toStringRepresentation());

        assertEquals(3, restored.size());
        String[] expected = { "b.84script", "d.84script", "c.84state" };
        for (int i = 0; i < 3; i++) {
            RecentFilesList.RecentFile f = (RecentFilesList.RecentFile) restored.get(i);
            assertEquals(path(expected[i]), f.getLongName());
            assertTrue(f.getTruncName().length() <= 24);
            // A shortened name ends with "..." and the separator followed by the file name.
            assertTrue(f.getTruncName().endsWith("..." + File.separator + expected[i]));
        }
    }
}
