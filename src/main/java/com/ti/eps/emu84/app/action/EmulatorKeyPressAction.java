/*
 * An action bound to one calculator key. Performing it pushes that key down on the emulator pane
 * of the given application, with that application's main frame as the action's parent frame.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.IApplicationMain;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Pushes a calculator key down on the emulator of the application's face.
 */
public class EmulatorKeyPressAction extends ACAction
{
    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "EmulatorKeyPress";
    protected TIEmulatorKey m_key;
    protected IApplicationMain m_app;

    public EmulatorKeyPressAction(TIEmulatorKey key, String appName, IApplicationMain app)
    {
        super(ACTIONID, appName, app.getMainFrame());
        m_key = key;
        m_app = app;
        // Replaces the name ACAction set, so the key's text shows wherever the action is
        // displayed.
        putValue(Action.NAME, key.toString());
    }

    @Override
    public void action(ActionEvent e)
    {
        // Only the key-down is sent; this action sends no key release.
        m_app.getEmuPane().pushKeyDown(m_key);
    }
}
