package com.ti.eps.actioncomponent;

import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item driven by an ACAction and named by its automation id.
 */
public class ACRadioButtonMenuItem extends JRadioButtonMenuItem {
	private static final long serialVersionUID = 1L;

	public ACRadioButtonMenuItem(ACAction action) {
		super(action);
		// The component name is the English action name, so automation finds the item whatever the
		// interface language.
		setName(action.getAutoID());
	}
}
