package com.ti.util;

/**
 * Told when another start of the application asks to open a file.
 */
public interface OpenFileListener {
	void openRequested(String filePath);
}
