package com.ti.eps.emu84.app;

import java.io.Serializable;

/**
 * An element of an emulator script (a key press).
 */
public interface IEmuScriptElement extends Serializable {
	/**
	 * Two elements with equal names are taken as repeats of one key in a script.
	 */
	String getName();
}
