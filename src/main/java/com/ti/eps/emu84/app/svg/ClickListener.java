package com.ti.eps.emu84.app.svg;

import java.awt.event.ActionEvent;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Hands the mouse events of a key group (mousedown, mouseup, mouseout) to its button as action commands.
 */
public class ClickListener implements EventListener
{
    private final ACSVGButton m_button;

    public ClickListener(ACSVGButton button)
    {
        m_button = button;
    }

    public void handleEvent(Event evt)
    {
        // The DOM event type, such as "mousedown", "mouseup" or "mouseout", becomes the command.
        // The source is the button, not the SVG element.
        m_button.actionPerformed(new ActionEvent(m_button, ActionEvent.ACTION_PERFORMED, evt.getType()));
    }
}
