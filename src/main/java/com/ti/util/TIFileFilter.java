package com.ti.util;

import com.ti.eps.emu84.app.ResourceManagement;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and the files of one extension (TI-SmartView scripts or emulator states).
 */
public class TIFileFilter extends FileFilter {
	public static final String TISV_SCRIPT = "84script";
	/**
	 * Read once when the class loads, so a later change of resources doesn't change these
	 * descriptions.
	 */
	public static final String TISV_SCRIPT_DESC = ResourceManagement.getResources().getString("FileFilter.Script.Description", "###");
	public static final String TISV_STATE = "84state";
	public static final String TISV_STATE_DESC = ResourceManagement.getResources().getString("FileFilter.State.Description", "###");

	private String m_extension;
	private String m_description;

	public TIFileFilter(String extension, String description) {
		m_extension = extension;
		m_description = description;
	}

	/** @return the lower-case extension of the file, without the dot ("" if it has none) */
	public static String getExtension(File f) {
		String name = f.getName();
		int i = name.lastIndexOf('.');
		// A leading dot isn't an extension, so ".84state" has none; neither does a name ending in
		// a dot. "a.84STATE" gives "84state".
		return (i > 0 && i < name.length() - 1) ? name.substring(i + 1).toLowerCase() : "";
	}

	public boolean accept(File f) {
		// Folders always pass so the user can browse into them; the extension match ignores case.
		return f.isDirectory() || getExtension(f).equalsIgnoreCase(m_extension);
	}

	public String getDescription() {
		return m_description;
	}
}
