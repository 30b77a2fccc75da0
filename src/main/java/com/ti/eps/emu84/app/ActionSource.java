package com.ti.eps.emu84.app;

import java.awt.event.ActionEvent;

import javax.swing.DefaultButtonModel;

/**
 * A source of action events that anyone may fire to its listeners.
 */
public class ActionSource extends DefaultButtonModel
{
    private static final long serialVersionUID = 1L;

    @Override
    public void fireActionPerformed(ActionEvent e)
    {
        super.fireActionPerformed(e);
    }
}
