package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulatorKey;

/**
 * A script element that stands for one press of a calculator key.
 */
public class EmuScriptElementKey implements IEmuScriptElement {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final int m_keyCode;

	public EmuScriptElementKey(String name, int keyCode) {
		m_name = name;
		m_keyCode = keyCode;
	}

	public EmuScriptElementKey(TIEmulatorKey key) {
		// The key's toString text becomes the name shown on its icon and written to saved scripts.
		this(key.toString(), key.getKeyCode());
	}

	public String getName() {
		return m_name;
	}

	public int getKeyCode() {
		return m_keyCode;
	}
}
