package com.ti.util;

/**
 * A background (daemon) thread: it never keeps the application from exiting.
 */
public class CleanStartThread extends Thread {
	public CleanStartThread() {
		// Set in the constructor because setDaemon throws once the thread has started.
		setDaemon(true);
	}
}
