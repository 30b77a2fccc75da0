package com.ti.eps.actioncomponent;

import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.TIAppResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

/**
 * An action whose name and description come from the strings bundle keys
 * Action.&lt;actionId&gt;.Name and Action.&lt;actionId&gt;.Description.
 */
public abstract class ACAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	protected JFrame parentFrame;
	private String m_actionId;

	/**
	 * @param actionId id of the action in the bundle
	 * @param appName name of the application whose bundle (ResourceManagement) holds the strings
	 * @param parentFrame owner of the action's dialogs
	 */
	public ACAction(String actionId, String appName, JFrame parentFrame) {
		m_actionId = actionId;
		this.parentFrame = parentFrame;
		// The name falls back to actionId when the bundle has no Name entry, so a menu item never
		// ends up blank.
		putValue(Action.NAME, getActionResourceString("Name", actionId));
		// The description has no fallback, so an action without a Description entry gets a null
		// short description and shows no tooltip.
		putValue(Action.SHORT_DESCRIPTION, getActionResourceString("Description", null));
	}

	public abstract void action(ActionEvent e);

	public void actionPerformed(ActionEvent e) {
		action(e);
	}

	public TIAppResources getAppResources() {
		return ResourceManagement.getResources();
	}

	/** @return the string Action.&lt;actionId&gt;.&lt;key&gt;, or defaultValue */
	public String getActionResourceString(String key, String defaultValue) {
		return getAppResources().getString("Action." + m_actionId + "." + key, defaultValue);
	}

	public String getActionId() {
		return m_actionId;
	}

	/** @return the English name of the action, which automation tools find it by */
	public String getAutoID() {
		// This reads the English bundle, not the current locale's, so the id stays the same in
		// every language. It falls back to actionId.
		return ResourceManagement.getEnglishResources().getString("Action." + m_actionId + ".Name", m_actionId);
	}
}
