/*
 * Copies one calculator variable to a file on the computer. The action reads the emulator's
 * directory and parses each entry into a DeviceFileInfo. It then asks the user to pick a name and
 * a destination, and confirms before overwriting an existing file. Finally saveFile asks the
 * emulator to write the variable there. Every cancel returns quietly; only an empty directory or a
 * file that did not appear gets a message.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.deviceExplorer.DeviceFileInfo;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.Logger;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Saves a file (variable) of the calculator to a file of the computer.
 */
public class SaveCalcFileAction extends ACAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(SaveCalcFileAction.class);
    protected static final String ACTIONID = "SaveCalcFile";
    /**
     * Parent directory of the last destination, shared by all instances so that the next save
     * chooser starts there.
     */
    static protected String lastBrowsedDir = null;
    protected IApplicationMain main;

    public SaveCalcFileAction(JFrame parentFrame, IApplicationMain main) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.main = main;
    }

    @Override
    public void action(ActionEvent e) {
        String title = (String) getValue(NAME);
        TIEmulator emu = main.getEmuPane().getEmulator();
        String[] dir = emu.getDirectory();
        // A null or empty directory ends with an information message, and no choice dialog is
        // shown.
        if (null == dir || 0 == dir.length) {
            TIOptionPane.showMessageDialog(parentFrame, getActionResourceString("NoFiles", "###"), title, JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        DeviceFileInfo[] files = new DeviceFileInfo[dir.length];
        String[] names = new String[dir.length];
        for (int i = 0; i < dir.length; i++) {
            files[i] = DeviceFileInfo.fromLMString(dir[i]);
            names[i] = files[i].getName();
        }
        // The names array serves as the options, and names[0] is the preselected choice; the check
        // above keeps that index in range.
        Object name = JOptionPane.showInputDialog(parentFrame, getActionResourceString("Choose", "###"), title,
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        if (null == name) {
            return;
        }
        // The chosen name is mapped back to its entry by position; if two entries had the same
        // name, indexOf returns the first one.
        DeviceFileInfo file = files[Arrays.asList(names).indexOf(name)];
        TIFileChooser fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
        fc.setDialogTitle(title);
        fc.setSelectedFile(new File(file.getName()));
        if (JFileChooser.APPROVE_OPTION != fc.showDialog(parentFrame)) {
            return;
        }
        File dest = fc.fixFileNameSymbols(fc.getSelectedFile());
        lastBrowsedDir = dest.getParent();
        // An existing file is replaced only after a Yes; No or closing the dialog returns without
        // saving.
        if (dest.exists() && JOptionPane.YES_OPTION != TIOptionPane.showConfirmDialog(parentFrame,
                MessageFormat.format(getAppResources().getString("Error.FileAlreadyExists", "###"), dest.getName()),
                title, JOptionPane.YES_NO_OPTION)) {
            return;
        }
        if (!saveFile(emu, file, dest)) {
            TIOptionPane.showMessageDialog(parentFrame, getAppResources().getString("Error.CantSaveToLocation", "###"), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Copies the calculator file to dest; @return whether dest was written. */
    protected boolean saveFile(TIEmulator emu, DeviceFileInfo file, File dest) {
        try {
            // Deleting first makes the exists check below reflect only what getFile wrote, not an
            // older file at dest. An exception is logged and is also reported through that check.
            dest.delete();
            emu.getFile(file.getName(), file.getMemType(), dest.getPath());
        } catch (Exception ex) {
            LOG.error("Can't save the calculator file " + file.getName(), ex);
        }
        return dest.exists();
    }
}
