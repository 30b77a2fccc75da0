/*
 * Lazily creates and caches two TIAppResources bundles, one for the default locale and one for
 * English. Both getters are synchronized, so each bundle is built once. String lookups here go
 * through the default-locale bundle and pass "###" as the default value.
 */
package com.ti.eps.emu84.app;

import com.ti.util.TIAppResources;

import java.util.Locale;

/**
 * Serves the application's strings bundle (resources/TIAppResources.properties).
 */
public class ResourceManagement {
	private static final String APP_ID = "TIAppResources";
	private static TIAppResources m_resources;
	private static TIAppResources m_englishResources;

	public static synchronized TIAppResources getResources() {
		if (m_resources == null)
			m_resources = new TIAppResources(APP_ID, Locale.getDefault());
		return m_resources;
	}

	public static synchronized TIAppResources getEnglishResources() {
		if (m_englishResources == null)
			m_englishResources = new TIAppResources(APP_ID, Locale.ENGLISH);
		return m_englishResources;
	}

	public static String getAPP_NAME() {
		return getResources().getString("AppName", "###");
	}

	/** @return the file extension, with its dot, stored under the given key */
	public static String getFileExtension(String key) {
		// Example: a stored value of "xyz" gives ".xyz"; a missing key gives ".###".
		return "." + getResources().getString(key, "###");
	}
}
