/*
 * Types 7 and ENTER so the emulator holds an Ans variable, parses the first directory entry into a
 * DeviceFileInfo and saves it with SaveCalcFileAction. A save to a writable temp file must report
 * true and leave exactly "7" in the file, while a save under a directory that does not exist must
 * report false instead of throwing.
 */
package com.ti.eps.emu84.app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.deviceExplorer.DeviceFileInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** A calculator file is saved to the computer. */
public class SaveCalcFileActionTest {

    @Test
    public void savesTheCalculatorFileOrSaysItCouldNot() throws Exception {
        TIEmulator84 emu = new TIEmulator84();
        emu.PressKey(TIEmulator84Key.SEVEN, true);
        emu.PressKey(TIEmulator84Key.ENTER, true);
        // Relies on Ans being the first entry of the directory after a single ENTER.
        DeviceFileInfo ans = DeviceFileInfo.fromLMString(emu.getDirectory()[0]);
        SaveCalcFileAction action = new SaveCalcFileAction(null, null);
        File dest = File.createTempFile("calc", ".8xn");
        assertTrue(action.saveFile(emu, ans, dest));
        assertEquals("7", new String(Files.readAllBytes(dest.toPath())));
        dest.delete();
        // The parent folder, named after the deleted temp file plus ".missing", is never created,
        // so the write cannot succeed.
        assertFalse(action.saveFile(emu, ans, new File(dest.getPath() + ".missing", "x.8xn")));
    }
}
