/*
 * An action registered under the id "Close" that asks the main form to close the selected script
 * tab, passing FIRST_SCRIPT_TAB. Choosing the tab and offering to save are left to
 * ApplicationMainForm.closeSelectedScript.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Closes the script of the selected tab, offering to save it first.
 */
public class CloseAction extends ACAction {
	private static final long serialVersionUID = 1L;
	protected static final String ACTIONID = "Close";
	/**
	 * Set by the constructor; action calls it without a null check.
	 */
	protected ApplicationMainForm main = null;

	public CloseAction(JFrame parentFrame, ApplicationMainForm main) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	@Override
	public void action(ActionEvent e) {
		main.closeSelectedScript(CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB);
	}
}
