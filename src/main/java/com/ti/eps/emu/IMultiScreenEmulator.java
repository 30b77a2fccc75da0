package com.ti.eps.emu;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * An emulator that renders screens of non-persistent actions (the tri-mode view) without changing its state.
 */
public interface IMultiScreenEmulator
{
    Dimension getScreenDimension();

    /**
     * The returned handle names the key sequence in DoNonPersistentAction and
     * GetNonPersistentActionScreen.
     */
    long GetActionHandle(String[] keys, TIEmulatorScreenType resultScreen);

    boolean PrepForNonPersistentActions();

    void DoNonPersistentAction(long action, boolean bTurnCursorOff);

    BufferedImage GetNonPersistentActionScreen(long action);
}
