package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu.TIEmulatorKey;

import java.util.EventListener;

/**
 * Told of each key pressed on the emulator.
 */
public interface EmulatorKeyListener extends EventListener {
	void keyPressed(TIEmulatorKey key);
}
