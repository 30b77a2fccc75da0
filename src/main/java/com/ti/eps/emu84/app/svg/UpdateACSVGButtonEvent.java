package com.ti.eps.emu84.app.svg;

import org.apache.batik.bridge.UpdateManager;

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

    /** Shows the button as requested, in the face's update thread when the face is running (Batik's DOM is not thread safe). */
    public void update()
    {
        // With no SVG container there is no update manager, so the direct path below is taken.
        UpdateManager um = null == m_button.m_svgContainer ? null : m_button.m_svgContainer.getUpdateManager();
        // While the face runs, the change is queued to its update thread and done later.
        if (null != um && um.isRunning())
            um.getUpdateRunnableQueue().invokeLater(new Runnable()
            {
                public void run()
                {
                    if (m_activate)
                        m_button.markAsActivated();
                    else
                        m_button.markAsDeActivated();
                }
            });
        else if (m_activate)
            m_button.updateActivateButton();
        else
            m_button.updateDeActivateButton();
    }
}
