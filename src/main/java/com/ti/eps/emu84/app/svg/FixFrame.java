package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu84.app.ContentPane;
import com.ti.eps.emu84.util.TIDimension;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sizes of the main frame: the room its decorations (title bar, menu bar, borders) take around
 * the content pane on each platform, and its minimum size for the screen resolution. Listening to the
 * main frame, it lets the content pane resize its children (size status 2) when the frame is resized.
 */
public class FixFrame extends ComponentAdapter {

    public static final int HEIGHT_DIFF = 57;
    public static final int HEIGHT_DIFF_MAC10_4 = 44;
    public static final int HEIGHT_DIFF_MAC10_5 = 44;
    public static final int WIDTH_DIFF = 16;
    public static final int WIDTH_DIFF_MAC10_5 = 0;
    private static final int MIN_WIDTH = 1000;
    private static final int MIN_HEIGHT = 700;
    /** Lock held while the frame and its children are resized. */
    public static final Object resizingObj = new Object();

    /** @return the minimum frame size, reduced to fit the usable screen area. */
    public static TIDimension getMinSizeVSResolution() {
        // The usable area leaves out taskbars and docks. With 1024x600 usable, the minimum becomes
        // 1000x600.
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        return new TIDimension(Math.min(MIN_WIDTH, screen.width), Math.min(MIN_HEIGHT, screen.height));
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // Setting the status waits for any resize that holds the lock.
        synchronized (resizingObj) {
            // This only marks a resize as pending. The content pane resizes its children later.
            ContentPane.setStaticSizeStatus(2);
        }
    }
}
