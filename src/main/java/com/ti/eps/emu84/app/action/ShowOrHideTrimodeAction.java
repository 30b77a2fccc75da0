package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ContentPane;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * Shows or hides the tri-mode panel of the main window.
 */
public class ShowOrHideTrimodeAction extends ACAction {

    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "ShowOrHideTrimode";
    /**
     * The state starts from the application's tri-mode flag when the action is built.
     */
    private boolean m_shown = ApplicationMainForm.isF_show_trimode();
    /** Width the window gave up when the panel was hidden. */
    private int m_panelWidth = 0;

    public ShowOrHideTrimodeAction(JFrame parentFrame) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
    }

    @Override
    public void action(ActionEvent e) {
        // The state flips even when there is no content pane, and then the window is not resized.
        m_shown = !m_shown;
        // A toggle button or check box menu item that fired the action is kept in step with the
        // state.
        if (e.getSource() instanceof AbstractButton) {
            ((AbstractButton) e.getSource()).setSelected(m_shown);
        }
        ContentPane contentPane = ContentPane.getInstance();
        if (null != contentPane) {
            // The width must be read before hiding, since getMediumWidth gives 0 for a hidden
            // panel.
            if (!m_shown) {
                m_panelWidth = contentPane.getSplitWrapper().getMediumWidth();
            }
            contentPane.setView3Visibility(m_shown);
            // the window gives up the panel's room, or takes it back, and the tabs keep their width
            JFrame frame = contentPane.getMainFrame();
            // m_panelWidth is 0 until the panel has been hidden once, so a first show adds
            // nothing. With a 1200 wide window and a 250 wide panel plus divider, hiding gives 950
            // and showing gives 1200 again.
            frame.setSize(frame.getWidth() + (m_shown ? m_panelWidth : -m_panelWidth), frame.getHeight());
        }
    }
}
