/*
 * Drives one MultiScreenView over a fresh TIEmulator84 by sending it the "Update Tri-mode View"
 * action command, then lays out each View3Screen, paints it into an off-screen image and compares
 * the pixel arrays. All tests share the single view built in setUp, so one test may see screens an
 * earlier test updated or switched. The copy and size tests do not send the update themselves, so
 * the copy test finds screens only if the view already has them.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.eps.emu84.util.TIDimension;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tri-mode panel shows three screens of the calculator from its non-persistent actions. */
public class TriModeTest {

    /**
     * Built once for the whole class and never rebuilt, so state changed by one test stays for the
     * next.
     */
    private static MultiScreenView s_view;

    @BeforeClass
    public static void setUp() {
        s_view = new MultiScreenView(new TIEmulator84());
    }

    /** Pixels of the screen as painted. */
    static int[] paint(View3Screen screen) {
        // An unlaid-out component has zero width and height, and BufferedImage refuses a zero
        // size, so the screen is sized to its preferred size first.
        screen.setSize(screen.getPreferredSize());
        BufferedImage img = new BufferedImage(screen.getWidth(), screen.getHeight(), BufferedImage.TYPE_INT_RGB);
        screen.paint(img.getGraphics());
        // Packs the whole image row by row into one int per pixel, with a scan size equal to the
        // width.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** Pixels of the first screen as a tri-mode panel of its own draws it for the emulator now. */
    static int[] drawn(IMultiScreenEmulator emu) {
        MultiScreenView probe = new MultiScreenView(emu);
        probe.actionPerformed(new ActionEvent(probe, ActionEvent.ACTION_PERFORMED, "Update Tri-mode View"));
        return paint(probe.getScreens()[0]);
    }

    static boolean isBlank(int[] pixels) {
        // Ignores the first and last pixel, as the end index is exclusive, and calls the screen
        // blank if at most two colours remain; for example, a white field inside a one-colour
        // frame gives two distinct values and counts as blank.
        return Arrays.stream(pixels, 1, pixels.length - 1).distinct().count() <= 2;
    }

    @Test
    public void updateShowsThreeScreensOfTheirActions() {
        s_view.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Update Tri-mode View"));
        View3Screen[] screens = s_view.getScreens();
        assertEquals(3, screens.length);
        // Only positions 0 and 2 are pinned; screen 1 is checked just for being drawn and
        // differing from screen 0.
        assertEquals("View3.Equation", s_view.getViewIdentity(0));
        assertEquals("View3.Graph", s_view.getViewIdentity(2));
        for (View3Screen screen : screens) {
            assertFalse(screen.getScreenID(), isBlank(paint(screen)));
        }
        assertFalse(Arrays.equals(paint(screens[0]), paint(screens[1])));
    }

    @Test
    public void optionsChangeTheViewOfAScreen() throws Exception {
        s_view.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Update Tri-mode View"));
        View3Screen screen = s_view.getScreens()[1];
        int[] before = paint(screen);
        // Switches screen 1 to the window view through the options action.
        new View3OptionsAction(null, s_view).showView(1, "View3.Window");
        assertEquals("View3.Window", s_view.getViewIdentity(1));
        int[] after = before;
        // Repaints every 100 ms, up to 50 times (about five seconds), while the picture is
        // unchanged or blank, so a view drawn after showView returns is still caught.
        for (int i = 0; i < 50 && (Arrays.equals(after, before) || isBlank(after)); i++) {
            Thread.sleep(100);
            after = paint(screen);
        }
        assertFalse(isBlank(after));
        // Comparing the string forms compares the contents, since assertNotEquals on two int
        // arrays would only compare references.
        assertNotEquals(Arrays.toString(before), Arrays.toString(after));
    }

    @Test
    public void copyPutsTheScreensOnTheClipboard() {
        ((JMenuItem) s_view.getScreens()[1].getComponentPopupMenu().getComponent(0)).doClick();
        Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
        // The first item of the screen's popup menu must leave HTML as the first flavour on the
        // system clipboard.
        assertTrue(copied.getTransferDataFlavors()[0].isMimeTypeEqual("text/html"));
    }

    @Test
    public void sizeKeepsTheMinimumWidthAndHeight() {
        assertTrue(s_view.isValidSize(new TIDimension(280, 500)));
        assertFalse(s_view.isValidSize(new TIDimension(300, 500)));
        // The test pins these numbers: a width of 280 is valid where 300 is not, and a 500 by 100
        // request projects to 280 by 420.
        assertEquals(new Dimension(280, 420), s_view.projectionSize(new TIDimension(500, 100)));
    }
}
