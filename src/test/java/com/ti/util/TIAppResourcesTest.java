/*
 * Checks two helpers. The first is a string bundle read through nested key prefixes, whose typed
 * getters return the given default when a key is absent or its text cannot be converted. The
 * second is a progress dialog whose cancel button sets a flag and disables itself.
 */
package com.ti.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The layered strings bundle, with prefixes and defaults, and the progress dialog. */
public class TIAppResourcesTest {

    @Test
    public void bundleAnswersWithPrefixesAndDefaults() {
        TIAppResources res = new TIAppResources("TIAppResources", Locale.GERMAN);
        assertEquals("Cancel", res.getString("Prompt.Cancel", "###"));
        TIAppResources action = new TIAppResources(new TIAppResources(res, "Action"), "View3Options");
        assertEquals("Action.View3Options", action.getKeyPrefix());
        assertEquals("Tri-Mode View Options...", action.getString("Name", "###"));
        assertEquals("dflt", action.getString("NoSuchKey", "dflt"));
        // The menu text is not a number, a boolean or a colour, so these getters are expected to
        // return their defaults.
        assertEquals(7, action.getInt("Name", 7));
        assertTrue(action.getBoolean("Name", true));
        assertEquals(Color.red, action.getColor("Name", Color.red));
        assertEquals(Font.decode(action.getString("Name", null)), action.getFont("Name", null));
        assertEquals("TI84", new TIAppResources("version").getString("product", "###"));
    }

    @Test
    public void progressIsShownAndCanBeCancelled() throws Exception {
        ProgressDialog dialog = new ProgressDialog(null, false, 0, 10);
        dialog.setIndeterminate(false);
        dialog.setCancelable(true);
        dialog.setProgress(4);
        dialog.setVisible(true);
        // Running an empty task and waiting for it lets the events already queued on the event
        // thread finish before the components are inspected.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(4, ((JProgressBar) dialog.getContentPane().getComponent(0)).getValue());
        // This relies on the dialog's layout: the bar comes first in the content pane, then a
        // panel whose first child is the cancel button.
        JButton cancel = (JButton) ((JPanel) dialog.getContentPane().getComponent(1)).getComponent(0);
        assertFalse(dialog.hasBeenCanceled());
        cancel.doClick();
        assertTrue(dialog.hasBeenCanceled());
        assertFalse(cancel.isEnabled());
        dialog.dispose();
    }
}
