package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * A calculator face: shows the emulator's keys and screen and presses its keys.
 */
public abstract class EmuPane extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(EmuPane.class);

    /** Fires the PC keyboard's KeyEvents (as event sources) to the face shown. */
    public static ActionSource keyPressMediatorSource = new ActionSource();
    /** Fires each released calculator key (as event source). */
    public static ActionSource emulatorKeyPressDoneSource = new ActionSource();
    /** Bound property of the face's emulator, fired too when the emulator loads a state. */
    public static final String EMULATOR_PROPERTY = "emulator";

    /** Upper-case names of the keys disabled on every face. */
    protected static final Set<String> m_disabledKeys = new HashSet<String>();
    /**
     * Holds one default-state file per emulator, shared by every face. All access synchronizes on
     * the map itself.
     */
    private static final Map<TIEmulator, File> m_defaultStates = new HashMap<TIEmulator, File>();

    protected IApplicationMain m_app;
    protected TIEmulator m_emulator = null;
    protected String m_faceColor;
    private TIEmulatorKey m_keyDown = null;
    private final Map<Integer, ActionListener> m_keyboardDown = new HashMap<Integer, ActionListener>();

    private final ActionListener m_keyboardListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            if (!(e.getSource() instanceof KeyEvent)) return;
            KeyEvent ke = (KeyEvent) e.getSource();
            ActionListener button = null;
            // Auto-repeat sends KEY_PRESSED again while a key is held. Only the first press of a
            // key code reaches a button.
            if (KeyEvent.KEY_PRESSED == ke.getID() && !m_keyboardDown.containsKey(ke.getKeyCode()))
            {
                button = getKeyButton(ke.getKeyChar());
                if (null == button) return;
                // The button is remembered by key code, so the release reaches the button that was
                // pressed even if the released key char differs.
                m_keyboardDown.put(ke.getKeyCode(), button);
                button.actionPerformed(new ActionEvent(button, 0, "mousedown"));
            }
            else if (KeyEvent.KEY_RELEASED == ke.getID())
            {
                button = m_keyboardDown.remove(ke.getKeyCode());
                if (null != button) button.actionPerformed(new ActionEvent(button, 0, "mouseup"));
            }
        }
    };

    protected EmuPane(IApplicationMain app)
    {
        m_app = app;
    }

    /**
     * @param keyChar a character typed on the PC keyboard
     * @return the face's button (taking "mousedown"/"mouseup" commands) of the key with that key code, or null
     */
    protected abstract ActionListener getKeyButton(char keyChar);

    /**
     * Shows the keys of m_disabledKeys disabled on this face when active, else shows every key enabled.
     */
    public abstract void updateDisabledKeys(boolean active);

    public abstract void setFaceColor(String faceColor);

    public abstract void resetSize();

    public TIEmulator getEmulator()
    {
        return m_emulator;
    }

    /** Makes emu the face's emulator; its state at first use is its default state. */
    protected void setEmulator(TIEmulator emu)
    {
        TIEmulator old = m_emulator;
        m_emulator = emu;
        firePropertyChange(EMULATOR_PROPERTY, old, emu);
        synchronized (m_defaultStates)
        {
            // Only the first setEmulator of an emulator snapshots it. A shared or reused emulator
            // keeps that first state as its default.
            if (m_defaultStates.containsKey(emu)) return;
            try
            {
                // The file lives in the user temp folder and is deleted when the JVM exits.
                File state = File.createTempFile("TISV", ".state", UserPropertyManagement.getTempFolder());
                state.deleteOnExit();
                emu.SaveCalculatorState(state);
                m_defaultStates.put(emu, state);
            }
            catch (IOException e)
            {
                // No entry is stored, so a later setEmulator of this emulator tries again. Until
                // then LoadDefaultEmulatorState does nothing.
                LOG.warning("Default emulator state couldn't be saved.", e);
            }
        }
    }

    /** Tells the followers of the face's emulator that it holds another state, loaded from a file. */
    public void emulatorStateLoaded()
    {
        // The old value is null so the event fires even though the emulator object is unchanged;
        // an equal old and new value would not be fired.
        firePropertyChange(EMULATOR_PROPERTY, null, m_emulator);
    }

    public void LoadDefaultEmulatorState()
    {
        File state = null;
        synchronized (m_defaultStates)
        {
            state = m_defaultStates.get(m_emulator);
        }
        if (null == state) return;
        try
        {
            m_emulator.RestoreState(state);
            m_emulator.Continue();
        }
        catch (IOException e)
        {
            LOG.error("Default emulator state couldn't be loaded.", e);
        }
    }

    public void pushKeyDown(TIEmulatorKey key)
    {
        // A second push replaces the remembered key, so releaseKey can no longer release the
        // earlier one.
        m_keyDown = key;
        m_emulator.PushKeyDown(key);
    }

    /**
     * Releases the key if it is the key pushed down.
     * @return whether the key was released
     */
    public boolean releaseKey(TIEmulatorKey key)
    {
        // Releasing a key other than the one held, or releasing twice, is ignored.
        if (null == key || !key.equals(m_keyDown)) return false;
        m_keyDown = null;
        m_emulator.ReleaseKey(key, true);
        return true;
    }

    protected static boolean isKeyEnabled(TIEmulatorKey key)
    {
        synchronized (m_disabledKeys)
        {
            // Names are compared in upper case, as disableKeys stores them.
            return !m_disabledKeys.contains(key.toString().toUpperCase());
        }
    }

    public void enableAllKeys()
    {
        synchronized (m_disabledKeys)
        {
            m_disabledKeys.clear();
        }
        updateDisabledKeys(true);
    }

    public void disableKeys(TIEmulator84VirtualKey[] keys)
    {
        synchronized (m_disabledKeys)
        {
            // The given keys replace the whole disabled set rather than adding to it.
            m_disabledKeys.clear();
            for (int i = 0; i < keys.length; i++)
                m_disabledKeys.add(keys[i].toString().toUpperCase());
        }
        updateDisabledKeys(true);
    }

    public String getFaceColor()
    {
        return m_faceColor;
    }

    public void addKeyPressListenerToImageButtons()
    {
        // Removing first keeps the listener registered at most once when this is called twice.
        keyPressMediatorSource.removeActionListener(m_keyboardListener);
        keyPressMediatorSource.addActionListener(m_keyboardListener);
    }

    public void removeKeyPressListenerFromImageButtons()
    {
        keyPressMediatorSource.removeActionListener(m_keyboardListener);
    }
}
