/*
 * Lets the user pick an emulator state file and restores the emulator from it. The event-driven
 * action disables the menu bar, shows a chooser filtered to state files and passes the chosen file
 * to action(File, boolean), which can also be called directly. A successful restore notifies the
 * emulator pane and may add the file to the recent files. A missing file or a failing restore ends
 * in a single error dialog.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Loads an emulator state file into the emulator.
 */
public class LoadEmulatorStateFromFileAction extends ACAction {
	private static final long serialVersionUID = 1L;
	protected static final Logger LOG = Logger.getInstance(LoadEmulatorStateFromFileAction.class);
	protected static final String ACTIONID = "LoadEmulatorStateFromFile";
	/**
	 * Holds the absolute path of the last loaded file, is shared by all instances and is handed to
	 * the next chooser; it stays null until a load is attempted.
	 */
	protected static String lastBrowsedDir = null;
	protected ApplicationMainForm main = null;

	public LoadEmulatorStateFromFileAction(JFrame parentFrame, ApplicationMainForm main) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.main = main;
	}

	@Override
	public void action(ActionEvent e) {
		// The menu bar stays disabled while the modal chooser and any loading run, and it is
		// re-enabled whatever the user chose.
		main.setEnableMenuBar(false);
		TIFileChooser fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG, PlatformManagement.isMac(), parentFrame);
		fc.setAcceptAllFileFilterUsed(false);
		fc.setDialogTitle(getActionResourceString("Chooser.title", "###"));
		fc.setCustomFilter(false, TIFileFilter.TISV_STATE, TIFileFilter.TISV_STATE_DESC, true);
		if (fc.showDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
			action(fc.getSelectedFile(), true);
		}
		main.setEnableMenuBar(true);
		main.stateChanged();
	}

	/**
	 * Loads the state file.
	 * @param file the emulator state file
	 * @param addToRecentFiles whether the file goes to the top of the recent files
	 */
	public void action(File file, boolean addToRecentFiles) {
		String msg = null;
		// A missing file skips loading entirely and only sets the message, which is formatted with
		// the file's name.
		if (!file.exists()) {
			msg = MessageFormat.format(getAppResources().getString("Action.Open.ExceptionDialog.FNF.message", "###"), file.getName());
		} else {
			lastBrowsedDir = file.getAbsolutePath();
			parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			TIEmulator emu = main.getEmuPane().getEmulator();
			try {
				emu.RestoreState(file);
				main.getEmuPane().emulatorStateLoaded();
				if (addToRecentFiles) {
					main.getOpenFileList().addItem(file);
				}
			} catch (Exception e) {
				LOG.error("Issue when loading the emulator state " + file, e);
				// After a failed restore the emulator is told to continue. The file is not added
				// to the recent files, because addItem comes after RestoreState.
				emu.ContinueAfterError();
				msg = getAppResources().getString("Error.LoadFile", "###");
			}
			parentFrame.setCursor(Cursor.getDefaultCursor());
		}
		// A non-null message means one of the two failures above happened, and it is shown once,
		// as an error.
		if (null != msg) {
			TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("AppName", "###"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
		}
	}
}
