package com.ti.eps.emu84.app;

import javax.swing.JFrame;

/**
 * The application hosting a calculator face (main window or test agency component).
 */
public interface IApplicationMain
{
    void exitApp();

    /**
     * The face that key press and link stream actions work on.
     */
    EmuPane getEmuPane();

    JFrame getMainFrame();

    void resetSize();
}
