/*
 * Displays one screenshot in a bordered component, scaled to fit, as one screen of a
 * MultiScreenView. Its popup menu copies the screenshots of all of the view's screens to the
 * system clipboard as one ScreenShotArraySeletion. setScreenShot and paintComponent are
 * synchronized on the component, and copyScreens locks each screen while it reads that screen's
 * image, so an image set from another thread is seen by both the painting and the copying code.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.dnd.ScreenShotArraySeletion;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

/**
 * One screen of the tri-mode view: the last screenshot of the view (action) it is assigned to.
 */
public class View3Screen extends JComponent {

    private static final long serialVersionUID = 1L;
    /**
     * The preferred and maximum sizes are the screenshot at twice its size plus the border; the
     * minimum size is the screenshot at its own size plus the border.
     */
    private static final int SCALE = 2;

    private String m_screenID;
    private BufferedImage m_screenShot;

    public View3Screen(String id, BufferedImage screenShot, MultiScreenView view, JFrame frame) {
        m_screenID = id;
        setBorder(BorderFactory.createLineBorder(Color.gray));
        m_screenShot = screenShot;
        // Example: a 96x64 screenshot gives a minimum of 98x66 and a preferred and maximum size of
        // 194x130.
        setMinimumSize(new Dimension(screenShot.getWidth() + 2, screenShot.getHeight() + 2));
        Dimension size = new Dimension(screenShot.getWidth() * SCALE + 2, screenShot.getHeight() * SCALE + 2);
        setPreferredSize(size);
        setMaximumSize(size);
        JPopupMenu popup = new JPopupMenu();
        // getScreens is called when the menu item is chosen, so the copy covers the screens the
        // view holds at that moment.
        popup.add(ResourceManagement.getResources().getString("View3.Copy", "###")).addActionListener(e -> copyScreens(view.getScreens()));
        setComponentPopupMenu(popup);
    }

    /** Puts the screenshots of the screens on the clipboard. */
    static void copyScreens(View3Screen[] screens) {
        BufferedImage[] images = new BufferedImage[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Each screen is locked only while its image reference is read; the images keep the
            // order of the screens.
            synchronized (screens[i]) {
                images[i] = screens[i].m_screenShot;
            }
        }
        ScreenShotArraySeletion selection = new ScreenShotArraySeletion(images);
        // The selection object is passed as both the contents and the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    public String getScreenID() {
        return m_screenID;
    }

    public void setScreenID(String id) {
        m_screenID = id;
    }

    /** Shows the screenshot given (any thread may call it). */
    public synchronized void setScreenShot(BufferedImage screenShot) {
        m_screenShot = screenShot;
        repaint();
    }

    @Override
    protected synchronized void paintComponent(Graphics g) {
        // the screenshot scaled to the room left, keeping its proportions
        int w = getWidth() - 2;
        int h = getHeight() - 2;
        // The 1-pixel border on each side leaves w by h for the image. Example: a 300x130
        // component and a 96x64 screenshot give w=298, h=128 and scale min(3.10, 2) = 2, so the
        // image is drawn 192x128 at (54, 1).
        double scale = Math.min((double) w / m_screenShot.getWidth(), (double) h / m_screenShot.getHeight());
        int sw = (int) (m_screenShot.getWidth() * scale);
        int sh = (int) (m_screenShot.getHeight() * scale);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.drawImage(m_screenShot, 1 + (w - sw) / 2, 1 + (h - sh) / 2, sw, sh, null);
    }
}
