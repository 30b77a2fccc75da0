package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.app.IApplicationMain;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Releases a calculator key pushed down on the emulator of the application's face,
 * and tells the listeners of EmuPane.emulatorKeyPressDoneSource. Its accelerator is the PC key typing the key.
 */
public class EmulatorKeyReleaseAction extends ACAction
{
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "EmulatorKeyRelease";
    protected TIEmulatorKey m_key;
    protected IApplicationMain m_app;

    public EmulatorKeyReleaseAction(TIEmulatorKey key, String appName, IApplicationMain app)
    {
        super(ACTIONID, appName, app.getMainFrame());
        m_key = key;
        m_app = app;
        putValue(Action.NAME, key.toString());
        // The accelerator is the key code cast to a char, and getAcceleratorStr uses the same
        // cast, so the menu text and the typed key agree.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke((char) key.getKeyCode()));
    }

    public String getAcceleratorStr()
    {
        return String.valueOf((char) m_key.getKeyCode());
    }

    @Override
    public void action(ActionEvent e)
    {
        // Listeners hear of the release only when releaseKey returns true. The event's source is
        // the key and its command is the key's name.
        if (m_app.getEmuPane().releaseKey(m_key))
            EmuPane.emulatorKeyPressDoneSource.fireActionPerformed(new ActionEvent(m_key, ActionEvent.ACTION_PERFORMED, m_key.toString()));
    }
}
