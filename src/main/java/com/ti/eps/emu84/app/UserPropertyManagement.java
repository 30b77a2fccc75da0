/*
 * Keeps the user's settings in a Properties file inside a folder under user.home. The file is
 * loaded lazily once and cached in m_properties, and each setProperty writes the whole set back at
 * once. getUserFolder calls mkdirs every time it is called, so the properties file and the temp
 * folder are resolved against a folder that this code has tried to create.
 */
package com.ti.eps.emu84.app;

import com.ti.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's settings, kept in user.home/.TI-SmartView/user.properties, and the user's temp folder.
 */
public class UserPropertyManagement {
	private static final Logger LOG = Logger.getInstance(UserPropertyManagement.class);
	private static Properties m_properties;

	private static File getUserFolder() {
		File folder = new File(System.getProperty("user.home"), ".TI-SmartView");
		folder.mkdirs();
		return folder;
	}

	private static File getPropertiesFile() {
		return new File(getUserFolder(), "user.properties");
	}

	/** @return the folder for temporary files (created if missing) */
	public static File getTempFolder() {
		File folder = new File(getUserFolder(), "temp");
		folder.mkdirs();
		return folder;
	}

	private static synchronized Properties getProperties() {
		// Only the first call reads the file. A missing file, or a read that fails with a logged
		// warning, leaves an empty set, and later calls do not read the file again.
		if (m_properties == null) {
			m_properties = new Properties();
			File file = getPropertiesFile();
			if (file.exists()) {
				try (InputStream in = new FileInputStream(file)) {
					m_properties.load(in);
				}
				catch (IOException e) {
					LOG.warning("Could not read " + file, e);
				}
			}
		}
		return m_properties;
	}

	public static String getProperty(String key, String defaultValue) {
		// getProperties is synchronized, and Properties extends the synchronized Hashtable, so
		// this read needs no lock of its own.
		return getProperties().getProperty(key, defaultValue);
	}

	/** Sets the property and saves the user properties at once. */
	public static synchronized void setProperty(String key, String value) {
		getProperties().setProperty(key, value);
		// Each call rewrites the whole file. If the save fails, the error is logged and the new
		// value stays in memory, so later reads still return it.
		try (OutputStream out = new FileOutputStream(getPropertiesFile())) {
			// m_properties is non-null here, because getProperties ran just before it in the same
			// synchronized call.
			m_properties.store(out, "TI-SmartView user settings");
		}
		catch (IOException e) {
			LOG.error("Could not save the user properties", e);
		}
	}
}
