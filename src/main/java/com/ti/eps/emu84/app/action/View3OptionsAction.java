/*
 * Lets the user pick, in one dialog, the view that each tri-mode screen shows. The action lists
 * the display names of the view's actions and builds one labelled combo box per screen,
 * preselected to that screen's current id. On OK it passes each choice's action id to showView,
 * which changes only the screens whose id differs.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.MultiScreenView;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.View3Screen;
import com.ti.util.TIOptionPane;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Lets the user choose which view each screen of the tri-mode panel shows.
 */
public class View3OptionsAction extends ACAction {

    private static final long serialVersionUID = 1L;
    protected static final String ACTIONID = "View3Options";
    protected MultiScreenView m_view;

    public View3OptionsAction(JFrame parentFrame, MultiScreenView view) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        m_view = view;
    }

    @Override
    public void action(ActionEvent e) {
        MultiScreenView.ActionInfo[] actions = m_view.getActionsList();
        String[] names = new String[actions.length];
        for (int i = 0; i < actions.length; i++) {
            names[i] = actions[i].m_displayname;
        }
        View3Screen[] screens = m_view.getScreens();
        JPanel panel = new JPanel(new GridLayout(screens.length, 2, 5, 5));
        JComboBox<?>[] boxes = new JComboBox<?>[screens.length];
        for (int idx = 0; idx < screens.length; idx++) {
            JComboBox<String> box = new JComboBox<String>(names);
            // The loop does not stop at a match, so with duplicate ids the last one is selected.
            // With no match, the box keeps its first item.
            for (int i = 0; i < actions.length; i++) {
                if (actions[i].m_id.equals(screens[idx].getScreenID())) {
                    box.setSelectedIndex(i);
                }
            }
            boxes[idx] = box;
            // Screens are numbered from 1 in the labels, so index 0 shows as screen 1.
            panel.add(new JLabel(MessageFormat.format(getActionResourceString("Screen", "###"), idx + 1)));
            panel.add(box);
        }
        int answer = TIOptionPane.showConfirmDialog(parentFrame, panel, (String) getValue(NAME), JOptionPane.OK_CANCEL_OPTION);
        if (JOptionPane.OK_OPTION == answer) {
            for (int idx = 0; idx < screens.length; idx++) {
                // A box index equals an action index, because both were filled from the same
                // actions array in the same order.
                showView(idx, actions[boxes[idx].getSelectedIndex()].m_id);
            }
        }
    }

    /** Makes the screen at index show the view (action id) given, if it shows another one. */
    public void showView(int index, String actionID) {
        View3Screen screen = m_view.getScreens()[index];
        if (!actionID.equals(screen.getScreenID())) {
            screen.setScreenID(actionID);
            // selectScreen runs only when the id changed, so confirming the dialog without changes
            // leaves every screen alone.
            m_view.selectScreen(screen);
        }
    }
}
