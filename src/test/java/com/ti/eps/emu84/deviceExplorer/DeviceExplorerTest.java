/*
 * Checks that DeviceTableModel mirrors the emulator's directory after a sync, and that
 * DeviceFileInfo rejects a directory string with too few fields.
 */
package com.ti.eps.emu84.deviceExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;

import org.junit.Test;

/** The device explorer lists the variables of the calculator. */
public class DeviceExplorerTest {

    @Test
    public void modelListsTheDeviceDirectory() {
        TIEmulator84 emu = new TIEmulator84();
        // 1 + 2 ENTER stores a result, so the directory holds Ans.
        for (TIEmulator84Key key : new TIEmulator84Key[] { TIEmulator84Key.ONE, TIEmulator84Key.ADD, TIEmulator84Key.TWO, TIEmulator84Key.ENTER }) {
            emu.PressKey(key, true);
        }
        DeviceTableModel model = new DeviceTableModel(emu);
        // Rows are filled by syncWithDevice, and their count must equal the directory length.
        model.syncWithDevice();
        assertEquals(4, model.getColumnCount());
        assertEquals("Name", model.getColumnName(0));
        assertEquals(emu.getDirectory().length, model.getRowCount());
        boolean hasAns = false;
        for (int row = 0; row < model.getRowCount(); row++) {
            hasAns |= "Ans".equals(model.getValueAt(row, 0));
            // Column 2 must hold an Integer in every row.
            assertTrue(model.getValueAt(row, 2) instanceof Integer);
        }
        assertTrue(hasAns);
    }

    @Test(expected = IllegalArgumentException.class)
    public void entryWithoutAllFieldsIsRefused() {
        // Three pipe-separated fields are refused with IllegalArgumentException.
        DeviceFileInfo.fromLMString("Ans|Real|9");
    }
}
