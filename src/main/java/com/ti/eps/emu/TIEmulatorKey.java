package com.ti.eps.emu;

/**
 * A calculator key; toString() is the key name.
 */
public interface TIEmulatorKey
{
    /** @return the java.awt.event.KeyEvent key code of the PC keyboard key that presses this key. */
    int getKeyCode();

    /** @return the code of the key in the emulated keypad hardware. */
    int getKeyHardwareCode();
}
