package com.ti.eps.emu84.app;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * A tab of the main window holding one script.
 */
public class ScriptEditorWnd extends JPanel {
	private static final long serialVersionUID = 1L;

	protected ScriptEditorPanel m_editor = new ScriptEditorPanel();
	protected String m_defaultName;
	protected String m_filePath;
	protected String m_givenName;

	/**
	 * @param defaultName name of the script until it is saved or opened
	 */
	public ScriptEditorWnd(String defaultName) {
		super(new BorderLayout());
		m_defaultName = defaultName;
		// Until the script is saved or opened, its path and name are both the default name.
		m_filePath = defaultName;
		m_givenName = defaultName;
		add(new JScrollPane(m_editor), BorderLayout.CENTER);
	}

	public ScriptEditorPanel getScriptEditor() {
		return m_editor;
	}

	public String getDefaultName() {
		return m_defaultName;
	}

	public String getFilePath() {
		return m_filePath;
	}

	public void setFilePath(String filePath) {
		m_filePath = filePath;
	}

	public String getGivenName() {
		return m_givenName;
	}

	public void setGivenName(String name) {
		m_givenName = name;
	}

	/** Index of this window among the tabs of the main window, -1 if not shown. */
	public int getTabindex() {
		// The window counts as shown only while its parent is a tabbed pane.
		return (getParent() instanceof JTabbedPane) ? ((JTabbedPane) getParent()).indexOfComponent(this) : -1;
	}

	/** Loads the script of the file into this window. */
	public void openFile(File file) throws Exception {
		m_editor.importFromXML(file);
		// The path and name change only after the import succeeded. A failed import leaves them as
		// they were.
		setFilePath(file.getPath());
		setGivenName(file.getName());
		// The title is updated only when the window sits in a tabbed pane, because getTabindex is
		// -1 otherwise.
		if (getParent() instanceof JTabbedPane) {
			((JTabbedPane) getParent()).setTitleAt(getTabindex(), m_givenName);
		}
	}
}
