package com.ti.eps.emu84.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.util.TIFileFilter;

import java.io.File;

import org.junit.Test;

public class TIFileChooserTest {
    @Test
    public void stateFileGetsItsExtensionAndOtherTypesAreRefused() {
        TIFileChooser fc = new TIFileChooser(null, TIFileChooser.SAVE_DIALOG, false, null);
        fc.setCustomFilter(false, TIFileFilter.TISV_STATE, TIFileFilter.TISV_STATE_DESC, true);

        File fixed = fc.fixFileExtension(new File("lesson."), TIFileFilter.TISV_STATE);
        assertEquals("lesson.84state", fixed.getName());
        assertTrue(fc.acceptFile(fixed));

        File other = fc.fixFileExtension(new File("lesson.txt"), TIFileFilter.TISV_STATE);
        assertEquals("lesson.txt", other.getName());
        assertFalse(fc.acceptFile(other));
        assertEquals("a_b_.84state", fc.fixFileNameSymbols(new File("a?b*.84state")).getName());
    }
}
