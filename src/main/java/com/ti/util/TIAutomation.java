package com.ti.util;

import java.awt.Component;

/**
 * Components that automation tools can find by a stable (English) id.
 */
public interface TIAutomation {
	String getAutoID();

	void setAutoName(Component comp, String name);
}
