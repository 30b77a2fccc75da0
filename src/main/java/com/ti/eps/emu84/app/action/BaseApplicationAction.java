/*
 * Base for Swing actions that hold an ApplicationState. Its one constructor sets the label, both
 * icons, the descriptions, the accelerator and the mnemonic. actionPerformed is final and always
 * calls doActionPerformed, which subclasses override; the base version only logs the action's NAME
 * at debug level.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationState;
import com.ti.util.Logger;
import com.ti.util.MnemonicInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An action of the application working on its ApplicationState.
 */
public abstract class BaseApplicationAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getInstance(BaseApplicationAction.class);

	private final ApplicationState m_controller;

	public BaseApplicationAction(ApplicationState as, String label, Icon smallIcon, Icon mediumIcon,
			String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic) {
		super(label, smallIcon);
		m_controller = as;
		putValue(Action.LARGE_ICON_KEY, mediumIcon);
		putValue(Action.LONG_DESCRIPTION, longDescription);
		// The long description also serves as the tooltip text.
		putValue(Action.SHORT_DESCRIPTION, longDescription);
		putValue(Action.ACCELERATOR_KEY, accelerator);
		// The mnemonic is optional; without it, neither the mnemonic key nor its displayed index
		// is set.
		if (null != mnemonic) {
			putValue(Action.MNEMONIC_KEY, mnemonic.getMnemonic());
			putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, mnemonic.getDisplayedMnemonicIndex());
		}
	}

	public ApplicationState getController() {
		return m_controller;
	}

	/**
	 * Being final makes every action run through doActionPerformed.
	 */
	public final void actionPerformed(ActionEvent evt) {
		doActionPerformed(evt);
	}

	protected void doActionPerformed(ActionEvent evt) {
		LOG.debug("Action performed: " + getValue(Action.NAME));
	}
}
