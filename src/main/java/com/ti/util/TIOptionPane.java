/*
 * Static pass-throughs to the matching JOptionPane dialogs, so every confirmation and message
 * dialog of the application goes through one class.
 */
package com.ti.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The application's message and confirmation dialogs.
 */
public class TIOptionPane {
	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		// Returns the JOptionPane option constant the user chose, or CLOSED_OPTION if the dialog
		// was closed.
		return JOptionPane.showConfirmDialog(parent, message, title, optionType);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
		return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}
}
