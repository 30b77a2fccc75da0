package com.ti.eps.recentFiles;

import java.util.EventListener;

/**
 * Told when a RecentFilesList changes.
 */
public interface RecentFilesListener extends EventListener {
	void recentFilesChanged(RecentFilesChangeEvent e);
}
