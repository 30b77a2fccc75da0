package com.ti.eps.emu84.util;

/**
 * Tells which operating system (and Mac OS X release) runs the application.
 */
public class PlatformManagement {
	public static boolean isMac() {
		// A missing os.name property counts as not a Mac.
		return System.getProperty("os.name", "").startsWith("Mac");
	}

	public static boolean isMac10_4() {
		return isMacVersion("10.4");
	}

	public static boolean isMac10_5() {
		return isMacVersion("10.5");
	}

	public static boolean isMac10_6() {
		return isMacVersion("10.6");
	}

	private static boolean isMacVersion(String version) {
		// A prefix test: "10.4.11" counts as 10.4.
		return isMac() && System.getProperty("os.version", "").startsWith(version);
	}
}
