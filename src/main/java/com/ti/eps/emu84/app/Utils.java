package com.ti.eps.emu84.app;

import com.ti.util.TIOptionPane;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Small helpers of the main window.
 */
public class Utils {
	/** Tells the user about the exception in an error dialog. */
	public static void showError(Exception e, JFrame frame) {
		// Exceptions without a message, such as many NullPointerExceptions, show their class name
		// instead.
		String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		TIOptionPane.showMessageDialog(frame, msg, ResourceManagement.getResources().getString("AppName", "###"), JOptionPane.ERROR_MESSAGE);
	}
}
