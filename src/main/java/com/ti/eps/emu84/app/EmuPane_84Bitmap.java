/*
 * Builds a fixed-layout calculator face in plain Swing. The constructor picks a scale from the
 * face size, binds either a private TIEmulator84 or one shared by the class, and places a screen
 * component and one KeyButton per LAYOUT entry at coordinates passed through scaled(). Mouse
 * presses, and keyboard events that EmuPane routes through getKeyButton, both end in
 * KeyButton.actionPerformed, which runs the press action on "mousedown" and the release action
 * otherwise. A Swing Timer repaints the screen component every 100 ms; addNotify starts it and
 * removeNotify stops it, so it runs only while the face is part of a displayed hierarchy.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator84;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.eps.emu84.testAgency.EmulatorComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A plain TI-84 Plus face of the test agency, drawn in the face colour at one of the EmulatorComponent
 * face sizes: a button per key and the emulator's screen.
 */
public class EmuPane_84Bitmap extends EmuPane
{
    private static final long serialVersionUID = 1L;
    /**
     * Ten rows of five key names, each resolved with TIEmulator84Key.findKey; the row index sets a
     * button's y position and the column index its x position.
     */
    private static final String[][] LAYOUT = {
        { "Y=", "Window", "Zoom", "Trace", "Graph" }, { "2nd", "Mode", "Del", "LeftArrow", "RightArrow" },
        { "Alpha", "XVar", "Stat", "UpArrow", "DownArrow" }, { "Math", "Apps", "Prgm", "Vars", "Clear" },
        { "X-1", "Sin", "Cos", "Tan", "Caret" }, { "X2", "Comma", "LeftParen", "RightParen", "Divide" },
        { "Log", "7", "8", "9", "Multiply" }, { "Ln", "4", "5", "6", "Subtract" },
        { "Sto", "1", "2", "3", "Add" }, { "On", "0", "Decimal", "Negative", "Enter" } };
    /**
     * Pairs of key name and button text at even and odd indices; a key not named here shows its
     * toString as its text.
     */
    private static final String[] LABELS = { "LeftArrow", "\u25C4", "RightArrow", "\u25BA", "UpArrow", "\u25B2",
        "DownArrow", "\u25BC", "Comma", ",", "LeftParen", "(", "RightParen", ")", "Divide", "/", "Multiply", "*",
        "Subtract", "-", "Add", "+", "Decimal", ".", "Negative", "(-)", "Caret", "^", "X-1", "x^-1", "X2", "x^2" };
    /**
     * Emulator shared by every face built with ownEmulator false; it is created lazily under the
     * class lock, so faces built concurrently still get one instance.
     */
    private static TIEmulator84 m_sharedEmulator = null;

    private final double m_scale;
    private final List<KeyButton> m_buttons = new ArrayList<KeyButton>();
    private final Timer m_repaintTimer;

    /**
     * @param faceSize EmulatorComponent.SMALL, MEDIUM or LARGE
     * @param ownEmulator true for an emulator of this face's own, false to share one among the faces
     * @throws FileNotFoundException if there is no face of that size
     */
    public EmuPane_84Bitmap(IApplicationMain app, String faceSize, String faceColor, boolean ownEmulator)
        throws FileNotFoundException
    {
        super(app);
        // The scale multiplies every base coordinate: a LARGE face uses 1.25, so the 300 by 580
        // base face becomes 375 by 725 pixels.
        if (EmulatorComponent.SMALL.equals(faceSize)) m_scale = 0.8;
        else if (EmulatorComponent.MEDIUM.equals(faceSize)) m_scale = 1.0;
        else if (EmulatorComponent.LARGE.equals(faceSize)) m_scale = 1.25;
        else throw new FileNotFoundException("No calculator face of size " + faceSize);
        // The null check and the creation of the shared emulator sit under one lock, so two
        // constructors can't each create their own "shared" emulator.
        synchronized (EmuPane_84Bitmap.class)
        {
            if (ownEmulator) setEmulator(new TIEmulator84());
            else
            {
                if (null == m_sharedEmulator) m_sharedEmulator = new TIEmulator84();
                setEmulator(m_sharedEmulator);
            }
        }
        m_faceColor = faceColor;
        // With a null layout every child is placed by setBounds, using base coordinates passed
        // through scaled().
        setLayout(null);
        final JComponent lcd = new JComponent()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g)
            {
                // Stretches the emulator's current screen image to the component's bounds,
                // whatever the image's own size.
                g.drawImage(m_emulator.GetScreen(), 0, 0, getWidth(), getHeight(), null);
            }
        };
        lcd.setBounds(scaled(30), scaled(40), scaled(240), scaled(160));
        add(lcd);
        String appName = ResourceManagement.getAPP_NAME();
        for (int row = 0; row < LAYOUT.length; row++)
        {
            for (int col = 0; col < LAYOUT[row].length; col++)
            {
                KeyButton button = new KeyButton(TIEmulator84Key.findKey(LAYOUT[row][col]), appName);
                // At scale 1.0, Prgm (row 3, column 2) gets x 14+2*56=126 and y 220+3*36=328 at 48
                // by 28, and the 56 and 36 steps leave 8-pixel gaps between buttons.
                button.setBounds(scaled(14 + col * 56), scaled(220 + row * 36), scaled(48), scaled(28));
                m_buttons.add(button);
                add(button);
            }
        }
        // Gives the panel the scaled 300 by 580 preferred size, so the parent's layout reserves
        // room for the whole face.
        resetSize();
        m_repaintTimer = new Timer(100, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                lcd.repaint();
            }
        });
    }

    /** Repaints the screen while the face is shown. */
    @Override
    public void addNotify()
    {
        super.addNotify();
        // The screen is repainted only while the face is in a shown hierarchy; removeNotify stops
        // the timer before the component leaves it.
        m_repaintTimer.start();
    }

    @Override
    public void removeNotify()
    {
        m_repaintTimer.stop();
        super.removeNotify();
    }

    private int scaled(int size)
    {
        // Rounds rather than truncates: at scale 0.8, 14 becomes 11 (from 11.2) and 56 becomes 45
        // (from 44.8).
        return (int) Math.round(size * m_scale);
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        g.setColor(faceColor(m_faceColor));
        // The minus one keeps the outline's right and bottom edges inside the scaled panel width
        // and height.
        g.fillRoundRect(0, 0, scaled(300) - 1, scaled(580) - 1, scaled(30), scaled(30));
        g.setColor(Color.darkGray);
        g.drawRoundRect(0, 0, scaled(300) - 1, scaled(580) - 1, scaled(30), scaled(30));
        g.drawString("TI-84 Plus", scaled(120), scaled(25));
    }

    private static Color faceColor(String name)
    {
        if (EmulatorComponent.BLUE.equalsIgnoreCase(name)) return new Color(0x5B7FC7);
        if (EmulatorComponent.ORANGE.equalsIgnoreCase(name)) return new Color(0xF0A040);
        if (EmulatorComponent.PINK.equalsIgnoreCase(name)) return new Color(0xF4B6C8);
        // A name matching none of the three constants gets this fallback colour.
        return new Color(0xC0C0C0);
    }

    @Override
    protected ActionListener getKeyButton(char keyChar)
    {
        // Compares the typed character with each key's key code in LAYOUT order; the first match
        // wins, and null makes the keyboard listener ignore the key.
        for (KeyButton button : m_buttons)
            if (button.m_key.getKeyCode() == keyChar) return button;
        return null;
    }

    @Override
    public void updateDisabledKeys(boolean active)
    {
        // With active false every button is enabled; with active true a button is disabled when
        // its key's upper-case name is in the shared disabled set.
        for (KeyButton button : m_buttons)
            button.setEnabled(!active || isKeyEnabled(button.m_key));
    }

    @Override
    public void setFaceColor(String faceColor)
    {
        m_faceColor = faceColor;
        // paintComponent reads m_faceColor, so a repaint is all that is needed to show the new
        // colour.
        repaint();
    }

    @Override
    public void resetSize()
    {
        setPreferredSize(new Dimension(scaled(300), scaled(580)));
        revalidate();
    }

    /** A key of the face: mouse and keyboard "mousedown"/"mouseup" press and release it. */
    private class KeyButton extends JButton implements ActionListener
    {
        private static final long serialVersionUID = 1L;
        final TIEmulator84Key m_key;
        private final EmulatorKeyPressAction m_pressAction;
        private final EmulatorKeyReleaseAction m_releaseAction;

        KeyButton(TIEmulator84Key key, String appName)
        {
            m_key = key;
            // Both actions are built once per button and reused for every press and release.
            m_pressAction = new EmulatorKeyPressAction(key, appName, m_app);
            m_releaseAction = new EmulatorKeyReleaseAction(key, appName, m_app);
            String label = key.toString();
            for (int i = 0; i < LABELS.length; i += 2)
                if (LABELS[i].equals(label)) label = LABELS[i + 1];
            setText(label);
            // The tooltip shows the key name and the accelerator text taken from the release
            // action.
            setToolTipText(key.toString() + " (" + m_releaseAction.getAcceleratorStr() + ")");
            setMargin(new Insets(0, 0, 0, 0));
            // The label font follows the face scale: 11 points at scale 1.0, 13.75 at 1.25.
            setFont(getFont().deriveFont(Font.PLAIN, (float) (11 * m_scale)));
            addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e)
                {
                    // Mouse presses map onto the same commands the keyboard path sends, so both go
                    // through the enabled check below.
                    KeyButton.this.actionPerformed(new ActionEvent(KeyButton.this, 0, "mousedown"));
                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    KeyButton.this.actionPerformed(new ActionEvent(KeyButton.this, 0, "mouseup"));
                }
            });
        }

        public void actionPerformed(ActionEvent e)
        {
            // A disabled button ignores both press and release, whether they come from the mouse
            // or the keyboard.
            if (!isEnabled()) return;
            // Any command other than "mousedown" counts as a release.
            if ("mousedown".equals(e.getActionCommand())) m_pressAction.actionPerformed(e);
            else m_releaseAction.actionPerformed(e);
        }
    }
}
