/*
 * Builds the View menu from the views of the running product and switches the calculator face when
 * one is chosen. Each valid SkinView gets a ViewAction keyed by its view name. setViewMenu wraps
 * these actions in radio items of one button group and selects the current view. The other
 * set-methods wrap the given actions in menu items named after their auto ids. ViewAction switches
 * the emulator pane's view, adjusts the face colour and updates the radio selection.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.actioncomponent.ACRadioButtonMenuItem;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.EmuPane_84SVG;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.action.ConnectToStreamAction;
import com.ti.eps.emu84.app.action.SaveCalcFileAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.app.action.View3OptionsAction;
import com.ti.util.TIJMenu;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * The View menu of the running product: one radio item per view, switching the calculator face.
 */
public class ViewSkinGUI extends SkinGUI {

    public static final String MENU_ID = "Menu.View";
    /**
     * Face colours offered only by the TI84Plus view, with Silver first as its default; every
     * other view gets Silver alone.
     */
    private static final String[] COLORS_84 = { "Silver", "Blue", "Orange", "Pink" };
    private JFrame m_frame;

    public ViewSkinGUI(JFrame frame) {
        super();
        m_frame = frame;
        // Maps each skin already in m_validSkins to a ViewAction, which setViewMenu later looks up
        // by view name.
        FillViewActionMap();
    }

    @Override
    public void FillValidSkins() {
        for (String view : SkinsConfig.getViews()) {
            m_validSkins.add(SkinsConfig.TI84Plus.equals(view) ? new SkinView(view, COLORS_84) : new SkinView(view, "Silver"));
        }
    }

    @Override
    public void FillViewActionMap() {
        for (SkinView skin : m_validSkins) {
            m_mapViewActions.put(skin.getView(), new ViewAction(skin.getView(), m_frame));
        }
    }

    @Override
    public TIJMenu setViewMenu() {
        m_ViewMenu = new TIJMenu(MENU_ID);
        m_group = new ButtonGroup();
        for (SkinView skin : m_validSkins) {
            ACRadioButtonMenuItem item = new ACRadioButtonMenuItem(m_mapViewActions.get(skin.getView()));
            m_group.add(item);
            m_ViewMenu.add(item);
        }
        // The selection is set after all items are in the group, so the radio item of the stored
        // current view ends up checked.
        updateViewSelection(SkinsConfig.getCurrentView());
        return m_ViewMenu;
    }

    @Override
    public JMenuItem setView3Menu(View3OptionsAction action) {
        m_View3Menu = new JMenuItem(action);
        setAutoName(m_View3Menu, action.getAutoID());
        return m_View3Menu;
    }

    @Override
    public JMenuItem setShowOrHideView3Menu(ShowOrHideTrimodeAction action) {
        m_ShowOrHideView3Menu = new JCheckBoxMenuItem(action);
        // The check box starts from the tri-mode flag, the same flag ShowOrHideTrimodeAction uses
        // as its initial shown state.
        m_ShowOrHideView3Menu.setSelected(ApplicationMainForm.isF_show_trimode());
        setAutoName(m_ShowOrHideView3Menu, action.getAutoID());
        return m_ShowOrHideView3Menu;
    }

    @Override
    public JMenuItem setEstablishConnectionMenu(ConnectToStreamAction action) {
        m_EstablishConnectionMenu = new JMenuItem(action);
        setAutoName(m_EstablishConnectionMenu, action.getAutoID());
        return m_EstablishConnectionMenu;
    }

    @Override
    public JMenuItem setSaveCalcFileMenu(SaveCalcFileAction action) {
        m_SaveCalFileMenu = new JMenuItem(action);
        setAutoName(m_SaveCalFileMenu, action.getAutoID());
        return m_SaveCalFileMenu;
    }

    /** Switches the calculator to its view (the action id), keeping a face colour the view has. */
    private class ViewAction extends ACAction {
        private static final long serialVersionUID = 1L;

        ViewAction(String view, JFrame frame) {
            // The view name serves as the action id, which action() reads back with getActionId.
            super(view, ResourceManagement.getAPP_NAME(), frame);
        }

        @Override
        public void action(ActionEvent e) {
            String view = getActionId();
            EmuPane_84SVG emuPane = (EmuPane_84SVG) ApplicationMainForm.getInstance().getEmuPane();
            // Switching is skipped when the view is already current, but the colour and selection
            // steps below still run. For example, choosing TI84Plus again only reapplies the
            // colour.
            if (!view.equals(SkinsConfig.getCurrentView())) {
                emuPane.switchView(view);
            }
            emuPane.setFaceColor(fixColorPerView(view, emuPane.getFaceColor()));
            updateViewSelection(view);
        }
    }
}
