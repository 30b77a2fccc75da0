/*
 * Shows an SVG calculator face in a Batik canvas and switches among calculator models. switchView
 * picks or creates the TIEmulator for a view, pauses the emulator it replaces and loads
 * faces/<view>.svg. When Batik starts dispatching the load event, createButtons runs in the
 * loading thread: it builds a button per key group, reads the face's aspect ratio and screen
 * rectangle, and publishes them through volatile fields that the Swing thread reads. A 100 ms
 * timer repaints only the canvas area over the screen rectangle, where paintScreen draws the
 * emulator image on top of the SVG. Changes to the document go through the canvas update queue,
 * and sizing keeps the face's width-to-height ratio.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator3034;
import com.ti.eps.emu.TIEmulator30XPro;
import com.ti.eps.emu.TIEmulator73;
import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulatorCollege;
import com.ti.eps.emu84.app.scripts.ISizeProjection;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.svg.ACSVGButton;
import com.ti.eps.emu84.app.svg.UpdateACSVGButtonEvent;
import com.ti.eps.emu84.util.TIDimension;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.batik.bridge.UpdateManager;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.util.SVGConstants;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * The calculator face of the current view, drawn from faces/&lt;view&gt;.svg: one ACSVGButton per key group,
 * and the emulator's screen painted over the face's "screen" rectangle.
 */
public class EmuPane_84SVG extends EmuPane implements ISizeProjection
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(EmuPane_84SVG.class);
    private static final int DEFAULT_HEIGHT = 640;
    private static final int MIN_HEIGHT = 400;
    /**
     * Two-entry colour model used to recolour one-bit screen images; pixel values 0 and 1 map to
     * the two palette entries.
     */
    private static final IndexColorModel LCD_COLORS = new IndexColorModel(1, 2,
        new byte[] { 0x20, (byte) 0xC6 }, new byte[] { 0x28, (byte) 0xD3 }, new byte[] { 0x20, (byte) 0xB5 });

    /**
     * Shared by every face; callers queue events through getUpdateACSVGButtonQueue, and the daemon
     * thread below takes them one at a time and calls update, so updates run in queue order off
     * the Swing thread.
     */
    private static final BlockingQueue<UpdateACSVGButtonEvent> m_updateQueue = new LinkedBlockingQueue<UpdateACSVGButtonEvent>();
    /**
     * Class-wide size status, read and written under the class lock; setStaticSizeStatus changes
     * it only to 1 or 2.
     */
    private static int m_sizeStatus = 1;

    static
    {
        Thread updater = new Thread("ACSVGButton updates")
        {
            public void run()
            {
                // The loop ends only on interrupt, and as a daemon thread it doesn't keep the JVM
                // alive.
                while (true)
                {
                    try
                    {
                        m_updateQueue.take().update();
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        updater.setDaemon(true);
        updater.start();
    }

    final JSVGCanvas m_canvas;
    /**
     * One emulator per model kind, kept across view switches so that returning to a view reuses
     * its emulator; TI_30X_MV and TI_34_MV share the key "3034".
     */
    private final Map<String, TIEmulator> m_emulators = new HashMap<String, TIEmulator>();
    private String m_view = null;
    /**
     * The volatile fields are written in the SVG loading thread and read on the Swing thread; each
     * is replaced whole, never changed in place.
     */
    private volatile List<ACSVGButton> m_buttons = new ArrayList<ACSVGButton>();
    private volatile Rectangle2D m_screenRect = null;
    private volatile Element m_faceElement = null;
    /**
     * Width over height of the loaded face, 0.5 until a document is read; at 0.5 the default
     * height 640 gives a width of 320.
     */
    private double m_svgFactor = 0.5;
    /**
     * Null until setCurrentMinimum runs; until then getCurrentMinimum computes the minimum from
     * MIN_HEIGHT.
     */
    private TIDimension m_currentMinimum = null;

    public EmuPane_84SVG(IApplicationMain app)
    {
        super(app);
        m_faceColor = "Silver";
        m_canvas = new JSVGCanvas()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                // Runs after the SVG is painted, so the emulator image lands on top of the face.
                paintScreen(g);
            }
        };
        // A dynamic document gives the canvas an UpdateManager, which invokeOnFace needs to change
        // the face's fill and button states after loading.
        m_canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        m_canvas.setBackground(Color.white);
        m_canvas.addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter()
        {
            @Override
            public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e)
            {
                // Runs in Batik's loading thread once the document exists, before the load event
                // is dispatched.
                createButtons(m_canvas.getSVGDocument());
            }
        });
        setLayout(new BorderLayout());
        add(m_canvas, BorderLayout.CENTER);
        resetSize(new TIDimension((int) (m_svgFactor * DEFAULT_HEIGHT), DEFAULT_HEIGHT));
        // Repaints only the screen's bounds, so the rest of the face isn't redrawn on each tick;
        // before a face is loaded the bounds are null and nothing is repainted.
        new Timer(100, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Rectangle r = getScreenBounds();
                if (null != r) m_canvas.repaint(r);
            }
        }).start();
        switchView(SkinsConfig.getCurrentView());
        addKeyPressListenerToImageButtons();
    }

    public static BlockingQueue<UpdateACSVGButtonEvent> getUpdateACSVGButtonQueue()
    {
        return m_updateQueue;
    }

    /**
     * Shows the face of the view and makes its emulator the current one.
     */
    public void switchView(String view)
    {
        SkinsConfig.setCurrentView(view);
        // Both of these views share one TIEmulator3034, so switching between them reloads it with
        // reLoadCalc rather than creating a second emulator.
        boolean is3034 = SkinsConfig.TI_30X_MV.equals(view) || SkinsConfig.TI_34_MV.equals(view);
        String kind = is3034 ? "3034" : view;
        // A new emulator starts fresh; a reused 3034 emulator is reloaded when the view differs
        // from the last one; otherwise a reused emulator that isn't the current one is resumed
        // with Continue.
        TIEmulator emu = m_emulators.get(kind);
        if (null == emu)
        {
            if (SkinsConfig.TI_73.equals(view)) emu = new TIEmulator73();
            else if (is3034) emu = new TIEmulator3034();
            else if (SkinsConfig.TI_30XProMV.equals(view)) emu = new TIEmulator30XPro(m_app);
            else if (SkinsConfig.TI_College.equals(view)) emu = new TIEmulatorCollege();
            else emu = new TIEmulator84();
            m_emulators.put(kind, emu);
        }
        else if (emu instanceof TIEmulator3034 && !view.equals(m_view))
        {
            ((TIEmulator3034) emu).reLoadCalc();
        }
        else if (emu != m_emulator)
        {
            emu.Continue();
        }
        // Pauses the replaced emulator only when it really changes, so choosing the same view
        // again doesn't pause the running emulator.
        if (null != m_emulator && emu != m_emulator) m_emulator.Pause();
        m_view = view;
        // Fires EMULATOR_PROPERTY and, the first time this emulator is seen, saves its default
        // state.
        setEmulator(emu);
        // Clears the old face's buttons and screen data so that the keyboard and the repaint timer
        // don't use them until createButtons publishes the new face's.
        m_buttons = new ArrayList<ACSVGButton>();
        m_screenRect = null;
        m_faceElement = null;
        URL face = EmuPane_84SVG.class.getResource("/faces/" + view + ".svg");
        if (null == face)
        {
            LOG.error("No face for view " + view);
            return;
        }
        // The load runs asynchronously; createButtons fills in the new face's data when dispatch
        // starts.
        m_canvas.setURI(face.toString());
    }

    /** Makes a button of each key group of the loaded face, in the loading thread. */
    private void createButtons(SVGDocument doc)
    {
        List<ACSVGButton> buttons = new ArrayList<ACSVGButton>();
        NodeList groups = doc.getElementsByTagNameNS(SVGConstants.SVG_NAMESPACE_URI, SVGConstants.SVG_G_TAG);
        for (int i = 0; i < groups.getLength(); i++)
        {
            Element group = (Element) groups.item(i);
            // Only groups whose id splits into at least three underscore-separated parts become
            // buttons: "a_b_c" qualifies, "a_b" does not.
            if (group.getAttribute("id").split("_").length < 3) continue;
            try
            {
                ACSVGButton button = new ACSVGButton(group, ResourceManagement.getAPP_NAME(), m_app, m_canvas);
                button.addClickListeners();
                // Each new button takes its initial state from the shared disabled-key set.
                button.Enable(isKeyEnabled(button.getKey()));
                buttons.add(button);
            }
            catch (RuntimeException e)
            {
                // A group that fails to become a button is logged and skipped, and the remaining
                // groups are still built.
                LOG.warning("Face group " + group.getAttribute("id") + " is not a key of this view.", e);
            }
        }
        Element root = doc.getRootElement();
        // The root's width and height must be plain numbers for parseDouble; for example, 360 and
        // 720 give a ratio of 0.5.
        m_svgFactor = Double.parseDouble(root.getAttribute("width")) / Double.parseDouble(root.getAttribute("height"));
        // The face must have elements with ids "screen" and "face"; the screen rectangle is kept
        // in SVG user units.
        Element screen = doc.getElementById("screen");
        m_screenRect = new Rectangle2D.Double(Double.parseDouble(screen.getAttribute("x")), Double.parseDouble(screen.getAttribute("y")),
            Double.parseDouble(screen.getAttribute("width")), Double.parseDouble(screen.getAttribute("height")));
        m_faceElement = doc.getElementById("face");
        // Applies the current face colour, so a colour set before the load completed still shows.
        m_faceElement.setAttribute("fill", m_faceColor);
        // The button list is published only after every button is built, so readers never see a
        // partly filled list.
        m_buttons = buttons;
        // Resizes on the Swing thread so the panel is projected again with the newly read ratio.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                resetSize();
            }
        });
    }

    /** Runs r where the face's document may be changed. */
    private void invokeOnFace(Runnable r)
    {
        UpdateManager um = m_canvas.getUpdateManager();
        // Before the canvas has an update manager, r is dropped rather than queued.
        if (null != um) um.getUpdateRunnableQueue().invokeLater(r);
    }

    private Rectangle getScreenBounds()
    {
        Rectangle2D screen = m_screenRect;
        AffineTransform viewBox = m_canvas.getViewBoxTransform();
        if (null == screen || null == viewBox) return null;
        // The rendering transform concatenated with the view-box transform maps SVG user units to
        // canvas pixels, and getBounds gives the enclosing integer rectangle.
        AffineTransform at = new AffineTransform(m_canvas.getRenderingTransform());
        at.concatenate(viewBox);
        return at.createTransformedShape(screen).getBounds();
    }

    private void paintScreen(Graphics g)
    {
        Rectangle r = getScreenBounds();
        if (null == r || null == m_emulator) return;
        BufferedImage lcd = m_emulator.GetScreen();
        if (null == lcd) return;
        // A one-bit binary image is rewrapped with LCD_COLORS over the same raster, so only its
        // colours change.
        if (BufferedImage.TYPE_BYTE_BINARY == lcd.getType() && 1 == lcd.getColorModel().getPixelSize())
            lcd = new BufferedImage(LCD_COLORS, lcd.getRaster(), false, null);
        // The inset keeps the image off the screen rectangle's edge: a width of 240 gives 6, and
        // any width under 120 gives the minimum of 2.
        int inset = Math.max(2, r.width / 40);
        g.drawImage(lcd, r.x + inset, r.y + inset, r.width - 2 * inset, r.height - 2 * inset, null);
    }

    @Override
    protected ActionListener getKeyButton(char keyChar)
    {
        // Buttons with no key are skipped; the first key whose key code equals the typed character
        // wins.
        for (ACSVGButton button : m_buttons)
            if (null != button.getKey() && button.getKey().getKeyCode() == keyChar) return button;
        return null;
    }

    @Override
    public void updateDisabledKeys(final boolean active)
    {
        // Captures the list current at call time, so the queued update works on that list even if
        // a view switch replaces m_buttons.
        final List<ACSVGButton> buttons = m_buttons;
        invokeOnFace(new Runnable()
        {
            public void run()
            {
                for (ACSVGButton button : buttons)
                    button.Enable(!active || isKeyEnabled(button.getKey()));
            }
        });
    }

    @Override
    public void setFaceColor(final String faceColor)
    {
        // A null colour is ignored; before a face loads, only m_faceColor is stored, and
        // createButtons applies it later.
        if (null == faceColor) return;
        m_faceColor = faceColor;
        final Element face = m_faceElement;
        if (null != face) invokeOnFace(new Runnable()
        {
            public void run()
            {
                face.setAttribute("fill", faceColor);
            }
        });
    }

    public double getSVGFactor()
    {
        return m_svgFactor;
    }

    public static void setStaticSizeStatus(int newStatus)
    {
        synchronized (EmuPane_84SVG.class)
        {
            // Any other value is ignored.
            if (1 == newStatus || 2 == newStatus) m_sizeStatus = newStatus;
        }
    }

    @Override
    public void resetSize()
    {
        // Projects the current preferred height onto the current ratio and minimum.
        resetSize(projectionSize(new TIDimension(getPreferredSize())));
    }

    public void resetSize(TIDimension newSize)
    {
        setPreferredSize(newSize);
        // Setting both sizes makes the change take effect before the next layout pass as well as
        // after it.
        setSize(newSize);
        revalidate();
    }

    @Override
    public TIDimension getCurrentMinimum()
    {
        // With no stored minimum, a ratio of 0.5 gives a minimum of 200 by 400.
        return (null == m_currentMinimum) ? calcCurrentMinimum() : m_currentMinimum;
    }

    @Override
    public void setCurrentMinimum(TIDimension newMinVal)
    {
        // The requested minimum is raised to at least the computed one before it is stored and
        // applied.
        m_currentMinimum = projectionEnsureMin(newMinVal, calcCurrentMinimum());
        setMinimumSize(m_currentMinimum);
    }

    @Override
    public TIDimension calcCurrentMinimumFromParent(TIDimension parentMinSize)
    {
        return projectionEnsureMin(getChildSizeFromParent(parentMinSize), calcCurrentMinimum());
    }

    @Override
    public TIDimension calcCurrentMinimum()
    {
        return new TIDimension((int) Math.round(m_svgFactor * MIN_HEIGHT), MIN_HEIGHT);
    }

    @Override
    public boolean isValidSize(TIDimension pnewSize)
    {
        // A size is valid when no component is negative and tallerThanInc holds against the
        // current minimum.
        return !pnewSize.hasNegative() && pnewSize.tallerThanInc(getCurrentMinimum());
    }

    /** @return the face size (of the face's width to height ratio) as tall as pcurrentSize, and not below pminimumSize */
    @Override
    public TIDimension projectionEnsureMin(TIDimension pcurrentSize, TIDimension pminimumSize) throws NullPointerException
    {
        // Only the heights are compared; the width is derived from the ratio. For example, a
        // height of 300 with a minimum of 400 at ratio 0.5 gives 200 by 400.
        int height = Math.max(pcurrentSize.height, pminimumSize.height);
        return new TIDimension((int) Math.round(m_svgFactor * height), height);
    }

    @Override
    public TIDimension projectionSize(TIDimension pnewSize) throws NullPointerException
    {
        return projectionEnsureMin(pnewSize, getCurrentMinimum());
    }

    @Override
    public int getParentHeightDifference()
    {
        // With both differences at zero, child and parent sizes are equal.
        return 0;
    }

    @Override
    public int getParentWidthDifference()
    {
        return 0;
    }

    @Override
    public TIDimension getChildSizeFromParent(TIDimension parentSize) throws NullPointerException
    {
        return parentSize.substract(new TIDimension(getParentWidthDifference(), getParentHeightDifference()));
    }

    @Override
    public TIDimension getParentSizeFromChild(TIDimension childSize) throws NullPointerException
    {
        return new TIDimension(childSize).plus(new TIDimension(getParentWidthDifference(), getParentHeightDifference()));
    }

    @Override
    public int getSizeStatus()
    {
        synchronized (EmuPane_84SVG.class)
        {
            return m_sizeStatus;
        }
    }

    @Override
    public void setSizeStatus(int newStatus)
    {
        setStaticSizeStatus(newStatus);
    }

    @Override
    public void executeSetSize(TIDimension pnewSize)
    {
        // The requested size is first projected onto the face ratio and minimum, then applied.
        resetSize(projectionSize(pnewSize));
    }
}
