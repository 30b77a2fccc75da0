/*
 * Shows the emulator's current calculator screen, scaled up to fill the panel. A Swing timer
 * started in the constructor calls refreshScreen every REFRESH_MS milliseconds; while the panel is
 * on screen, it copies the emulator's screen image into m_screen and asks for a repaint.
 * paintComponent then draws that cached image, scaled by one factor for both axes and centred
 * inside a 10-pixel margin. Polling and painting both run on the event dispatch thread, because
 * javax.swing.Timer fires its listeners there.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The calculator screen enlarged to the panel's size, kept current on a Swing timer.
 */
public class LargeScreenPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(LargeScreenPanel.class);
    private static final int REFRESH_MS = 100;

    private EmuPane m_emuPane;
    private BufferedImage m_screen = null;

    public LargeScreenPanel(EmuPane emuPane) {
        m_emuPane = emuPane;
        setBackground(Color.white);
        setPreferredSize(new Dimension(300, 200));
        // The timer fires every 100 ms for the life of the panel, and refreshScreen returns at
        // once while the panel is not showing.
        new Timer(REFRESH_MS, e -> refreshScreen()).start();
    }

    protected void refreshScreen() {
        if (!isShowing()) {
            return;
        }
        try {
            TIEmulator emu = m_emuPane.getEmulator();
            if (null != emu) {
                m_screen = emu.GetScreen();
                repaint();
            }
        } catch (Exception ex) {
            // A failure to fetch the screen is only logged at debug level, so the panel keeps
            // drawing the last image it got.
            LOG.debug("Can't get the calculator screen.", ex);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The field is read once, so the null check and the drawing use the same image.
        BufferedImage screen = m_screen;
        if (null == screen) {
            return;
        }
        int margin = 10;
        // Example: a 300x200 panel and a 96x64 screen give min(280/96, 180/64) = 2.8125, so the
        // screen is drawn 270x180 at (15, 10).
        double scale = Math.min((double) (getWidth() - 2 * margin) / screen.getWidth(),
                (double) (getHeight() - 2 * margin) / screen.getHeight());
        // A panel no wider or taller than the two margins gives a zero or negative scale, and
        // nothing is drawn.
        if (scale <= 0) {
            return;
        }
        int w = (int) (screen.getWidth() * scale);
        int h = (int) (screen.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g;
        // Nearest-neighbour interpolation keeps each calculator pixel a sharp block instead of
        // blurring it.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(screen, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
    }
}
