/*
 * Checks how ViewSkinGUI fits a face colour to a calculator view and how it builds the View menu
 * from SkinsConfig's current view.
 */
package com.ti.eps.emu84.app.skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.util.TIJMenu;

import javax.swing.JRadioButtonMenuItem;

import org.junit.Test;

/** The View menu and the face colours each view allows. */
public class ViewSkinGUITest {

    @Test
    public void colourFallsBackToTheDefaultOfTheView() {
        ViewSkinGUI gui = new ViewSkinGUI(null);
        assertEquals("Blue", gui.fixColorPerView("TI84Plus", "Blue"));
        // A colour the view does not allow falls back to that view's default, while an unknown
        // view keeps the colour as given.
        assertEquals("Silver", gui.fixColorPerView("TI_73", "Pink"));
        assertEquals("Pink", gui.fixColorPerView("NoSuchView", "Pink"));
    }

    @Test
    public void menuHasOneItemPerViewWithTheCurrentSelected() {
        SkinsConfig.setCurrentView("TI_73");
        SkinsConfig.setCurrentView("TI_30X_MV");
        // The second call is expected to leave TI_73 current, so TI_30X_MV is refused as a current
        // view.
        assertEquals("TI_73", SkinsConfig.getCurrentView());
        TIJMenu menu = new ViewSkinGUI(null).setViewMenu();
        assertEquals(2, menu.getItemCount());
        // Two items, with the second (TI_73) selected.
        assertTrue(menu.getItem(1).isSelected());
        assertTrue(menu.getItem(0) instanceof JRadioButtonMenuItem);
        // Puts SkinsConfig back on TI84Plus, since its current view outlives this test.
        SkinsConfig.setCurrentView("TI84Plus");
    }
}
