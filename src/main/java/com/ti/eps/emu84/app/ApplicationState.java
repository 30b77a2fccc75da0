package com.ti.eps.emu84.app;

import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;

/**
 * State of the application kept across starts: the recently opened files,
 * stored in the user properties.
 */
public class ApplicationState {
	protected static final String RECENT_FILES_PROPERTY = "RecentFiles";
	protected static final int MAX_RECENT_FILES = 5;

	protected RecentFilesList m_openFileList = new RecentFilesList(MAX_RECENT_FILES, ApplicationMainForm.MAX_FILENAME_LENGTH);

	// held here: the list keeps its listeners weakly
	private final RecentFilesListener m_storeListener = new RecentFilesListener() {
		public void recentFilesChanged(RecentFilesChangeEvent e) {
			UserPropertyManagement.setProperty(RECENT_FILES_PROPERTY, m_openFileList.toStringRepresentation());
		}
	};

	public ApplicationState() {
		// Any change events fired while the stored list loads find no listener yet, so loading
		// does not write the list straight back to the properties.
		m_openFileList.fromStringRepresentation(UserPropertyManagement.getProperty(RECENT_FILES_PROPERTY, null));
		m_openFileList.addRecentFilesListener(m_storeListener);
	}

	public RecentFilesList getOpenFileList() {
		return m_openFileList;
	}
}
