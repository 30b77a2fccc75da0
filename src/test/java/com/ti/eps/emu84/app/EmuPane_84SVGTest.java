/*
 * Tests that drive the SVG calculator face inside a real Swing frame. Setup shows an EmuPane_84SVG
 * for the TI84Plus view, with this test acting as its IApplicationMain. It also subscribes to
 * EmuPane.emulatorKeyPressDoneSource so that each event source lands in m_released, then waits
 * until the face can take mouse input. The tests send synthetic mouse events to a key's spot on
 * the canvas, or switch views, and then compare screen bytes, recorded sources or emulator
 * instances. Teardown undoes the subscription, the key listeners, the frame and the view, in that
 * order.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator73;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.ACSVGButton;

import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.DataBufferByte;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** The SVG face: keys clicked on it press the emulator's keys; each view has its face and emulator. */
public class EmuPane_84SVGTest implements IApplicationMain
{
    private JFrame m_frame;
    private EmuPane_84SVG m_pane;
    /**
     * The listener writes to this list and the polling test thread reads it, so a copy-on-write
     * list keeps reads consistent without locking.
     */
    private final List<Object> m_released = new CopyOnWriteArrayList<Object>();
    /**
     * Kept in a field so that closeFace can remove the very instance that showFace added.
     */
    private final ActionListener m_history = e -> m_released.add(e.getSource());

    /**
     * The pane is built with this object as its application. Exit and resize do nothing, and the
     * getters return this test's frame and pane.
     */
    public void exitApp() {}
    public EmuPane getEmuPane() { return m_pane; }
    public JFrame getMainFrame() { return m_frame; }
    public void resetSize() {}

    @Before
    public void showFace() throws Exception
    {
        // The view is set before the pane is constructed, and seven then waits for a key whose id
        // carries that view's name.
        SkinsConfig.setCurrentView("TI84Plus");
        // Components are built and shown on the event thread. invokeAndWait returns only after
        // m_pane is assigned, so the lines below never see null.
        SwingUtilities.invokeAndWait(() -> {
            m_frame = new JFrame();
            m_pane = new EmuPane_84SVG(this);
            m_frame.add(m_pane);
            m_frame.pack();
            m_frame.setVisible(true);
        });
        EmuPane.emulatorKeyPressDoneSource.addActionListener(m_history);
        seven("TI84Plus");
    }

    @After
    public void closeFace() throws Exception
    {
        EmuPane.emulatorKeyPressDoneSource.removeActionListener(m_history);
        // Key listeners are detached before the frame is disposed, so no late press reaches a pane
        // that is going away.
        m_pane.removeKeyPressListenerFromImageButtons();
        SwingUtilities.invokeAndWait(() -> m_frame.dispose());
        // SkinsConfig holds the view statically, and switchingViewShowsItsFaceOverItsEmulator
        // changes it. Restoring it keeps the next test on the TI84Plus face.
        SkinsConfig.setCurrentView("TI84Plus");
    }

    /** Waits for the view's face to be loaded and ready for the mouse; returns its key 7. */
    private ACSVGButton seven(String view) throws Exception
    {
        // Polls every 50 ms for up to 20 s, which is about 400 checks, before failing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            ACSVGButton button = (ACSVGButton) m_pane.getKeyButton('7');
            // Underscores are dropped from the view name, so "TI_73" needs the prefix "key_TI73_"
            // and a key 7 left over from the previous face does not count. The running update
            // manager and the view box transform are both needed before mouse can map coordinates.
            if (null != button && button.keyId.startsWith("key_" + view.replace("_", "") + "_")
                && null != m_pane.m_canvas.getUpdateManager() && m_pane.m_canvas.getUpdateManager().isRunning()
                && null != m_pane.m_canvas.getViewBoxTransform())
                return button;
            Thread.sleep(50);
        }
        throw new AssertionError("The face of " + view + " didn't load");
    }

    private void mouse(int id, Element key) throws Exception
    {
        // The point 20 right and 15 down from the key element's x and y goes through the view box
        // transform first and then the rendering transform. For example, with an identity
        // rendering transform and a view box scale of 0.5, a key at (100, 200) maps (120, 215) to
        // (60, 107.5), which the int casts truncate to (60, 107).
        AffineTransform at = new AffineTransform(m_pane.m_canvas.getRenderingTransform());
        at.concatenate(m_pane.m_canvas.getViewBoxTransform());
        Point2D p = at.transform(new Point2D.Double(Integer.parseInt(key.getAttribute("x")) + 20,
            Integer.parseInt(key.getAttribute("y")) + 15), null);
        // The event is dispatched on the event thread as a button-1 press or release, with the id
        // chosen by the caller.
        SwingUtilities.invokeAndWait(() -> m_pane.m_canvas.dispatchEvent(new MouseEvent(m_pane.m_canvas, id,
            System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, (int) p.getX(), (int) p.getY(), 1, false, MouseEvent.BUTTON1)));
    }

    private static byte[] screen(TIEmulator emu)
    {
        // getData returns the raster's live array. The clone freezes a snapshot that later drawing
        // cannot change, which the before/after comparisons rely on.
        return ((DataBufferByte) emu.GetScreen().getRaster().getDataBuffer()).getData().clone();
    }

    @Test
    public void keyClickedOnTheFacePressesItAndTheScreenChanges() throws Exception
    {
        Element key = seven("TI84Plus").getButtonElement();
        byte[] before = screen(m_pane.getEmulator());
        mouse(MouseEvent.MOUSE_PRESSED, key);
        mouse(MouseEvent.MOUSE_RELEASED, key);
        // Waits up to 200 × 50 ms = 10 s for the release to be reported. The exact-size check then
        // rules out a doubled report.
        for (int i = 0; i < 200 && m_released.isEmpty(); i++) TimeUnit.MILLISECONDS.sleep(50);
        assertEquals(1, m_released.size());
        assertEquals(TIEmulator84Key.SEVEN, m_released.get(0));
        assertFalse(Arrays.equals(before, screen(m_pane.getEmulator())));
    }

    @Test
    public void mouseLeavingAKeyNotPressedReleasesNothing() throws Exception
    {
        byte[] before = screen(m_pane.getEmulator());
        // lostFocus on a key that was never pressed must report no release and leave the screen
        // bytes unchanged. Both are checked at once, without waiting.
        seven("TI84Plus").lostFocus();
        assertTrue(m_released.isEmpty());
        assertArrayEquals(before, screen(m_pane.getEmulator()));
    }

    @Test
    public void switchingViewShowsItsFaceOverItsEmulator() throws Exception
    {
        TIEmulator ti84 = m_pane.getEmulator();
        assertTrue(ti84 instanceof TIEmulator84);
        SwingUtilities.invokeAndWait(() -> m_pane.switchView("TI_73"));
        seven("TI_73");
        assertEquals("TI_73", SkinsConfig.getCurrentView());
        assertTrue(m_pane.getEmulator() instanceof TIEmulator73);
        SwingUtilities.invokeAndWait(() -> m_pane.switchView("TI84Plus"));
        seven("TI84Plus");
        // Returning to TI84Plus must give back the same emulator object, so each view keeps its
        // own emulator and its state across switches.
        assertSame(ti84, m_pane.getEmulator());
    }
}
