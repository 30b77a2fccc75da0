package com.ti.util;

/**
 * The mnemonic of an action: its key code and the index of the underlined character of its label.
 */
public class MnemonicInfo {
	private int m_mnemonic;
	/**
	 * The character index in the label; -1 underlines none.
	 */
	private int m_displayedIndex;

	public MnemonicInfo(int mnemonic, int displayedIndex) {
		m_mnemonic = mnemonic;
		m_displayedIndex = displayedIndex;
	}

	/** @return the java.awt.event.KeyEvent key code (Action.MNEMONIC_KEY) */
	public int getMnemonic() {
		return m_mnemonic;
	}

	/** @return the index in the label (Action.DISPLAYED_MNEMONIC_INDEX_KEY), -1 for none */
	public int getDisplayedMnemonicIndex() {
		return m_displayedIndex;
	}
}
