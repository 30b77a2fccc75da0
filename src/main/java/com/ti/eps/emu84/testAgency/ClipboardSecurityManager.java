package com.ti.eps.emu84.testAgency;

import java.awt.AWTPermission;
import java.security.Permission;

/**
 * Allows everything but access to the system clipboard, so that nothing is copied
 * into or out of the emulator during a test.
 */
public class ClipboardSecurityManager extends SecurityManager {
	private static final Permission CLIPBOARD = new AWTPermission("accessClipboard");

	/**
	 * Every other permission passes; only clipboard access is refused.
	 */
	public void checkPermission(Permission perm) {
		if (CLIPBOARD.implies(perm))
			throw new SecurityException("Clipboard access is not allowed");
	}

	/**
	 * The form with a context is checked the same way.
	 */
	public void checkPermission(Permission perm, Object context) {
		checkPermission(perm);
	}
}
