/*
 * Event pairing its source with one untyped data value, which listeners read back through getData.
 */
package com.ti.eps.recentFiles;

import java.util.EventObject;

/**
 * Tells that a RecentFilesList changed.
 */
public class RecentFilesChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private Object m_data;

	/**
	 * The data is stored as given and may be null.
	 */
	public RecentFilesChangeEvent(Object source, Object data) {
		super(source);
		m_data = data;
	}

	public Object getData() {
		return m_data;
	}
}
