package com.ti.eps.emu84.testAgency;

/**
 * The calculator state could not be restored from a file.
 */
public class LoadStateException extends Exception {
	/**
	 * Carries no message or cause; its type alone tells the caller what failed.
	 */
	private static final long serialVersionUID = 1L;
}
