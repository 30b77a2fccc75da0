/*
 * Declares what the application asks of an emulation engine: pressing, holding and releasing keys,
 * saving and restoring state, run control and status queries, screen images, file transfer and the
 * link stream. It also covers the non-persistent actions behind the tri-mode view.
 */
package com.ti.eps.emu;

import com.ti.eps.link.TIStream;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * A calculator emulator: its keys, screen, state files, link and non-persistent actions.
 */
public interface TIEmulator
{
    Dimension getScreenDimension();

    /**
     * Keys are passed as TIEmulatorKey, which carries both a PC key code and the emulated keypad's
     * hardware code.
     */
    void PressKey(TIEmulatorKey keyName, boolean bWait);
    void HoldKey(TIEmulatorKey keyName, int ticksWaitBeforeRelease);
    void PushKeyDown(TIEmulatorKey keyName);
    int ReleaseKey(TIEmulatorKey keyName, boolean bWaitForKeyAccepted);

    void RestoreState(File stateFile) throws IOException;
    void SaveCalculatorState(File stateFile) throws IOException;

    void Pause();
    void Continue();
    void ContinueAfterError();
    void GoHome();

    boolean IsCalcOn();
    boolean IsCalcRunning();
    boolean in2ndMode();
    boolean inAlphaMode();
    boolean inAlphaLockMode();
    Object getAns();
    float getEmulatedClockSpeed();
    int getSpeedThrottleInterval();

    BufferedImage GetScreen();
    BufferedImage GetScreenNoCursor();
    boolean getLicenseStatus();

    void SendFile(String filePath);
    int GetFileTransferProgress(boolean wait);
    void getFile(String fileName, String sourcePath, String destinationPath);
    boolean doesFileExist(String fileName);
    String[] getDirectory();
    void ConnectToStream(TIStream stream);

    boolean shouldLastKeyTriggerNonPersistentAction();
    /**
     * The result screen is named either by an int index or by a TIEmulatorScreenType; getEnumIndex
     * and getByEnumIndex convert between the two forms.
     */
    long GetActionHandle(String[] keys, int screenTypeIndex);
    long GetActionHandle(String[] keys, TIEmulatorScreenType resultScreen);
    boolean PrepForNonPersistentActions();
    void DoNonPersistentActions(long[] actionArray, boolean doEntireRun);
    void DoNonPersistentAction(long action, boolean wait);
    BufferedImage GetNonPersistentActionScreen(long action);
    boolean isGraphDirty();
    TIEmulatorScreenType getCurrentScreenType();
}
