package com.ti.eps.emu84.app.svg;

/**
 * A request to show a face button activated (highlighted) or not.
 */
public class UpdateACSVGButtonEvent
{
    private final ACSVGButton m_button;
    private final boolean m_activate;

    public UpdateACSVGButtonEvent(ACSVGButton button, boolean activate)
    {
        m_button = button;
        m_activate = activate;
    }

    /** Shows the button as requested. */
    public void update()
    {
        if (m_activate)
            m_button.updateActivateButton();
        else
            m_button.updateDeActivateButton();
    }
}
