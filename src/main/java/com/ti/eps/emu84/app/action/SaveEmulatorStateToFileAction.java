package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.wonderly.swing.SwingWorker;

/**
 * This class is responsible for saving the emulator current state into a file.
 */
public class SaveEmulatorStateToFileAction extends ACAction {

	/**
	 * Default serial UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Log file for this class.
	 */
	protected static final Logger LOG = Logger.getInstance(SaveEmulatorStateToFileAction.class);

	/**
	 * Action ID of this class.
	 */
	protected static final String ACTIONID = "SaveEmulatorStateToFile";

	/**
	 * Last selected directory by the user.
	 */
	static protected String lastBrowsedDir = null;

	/**
	 * It holds the refference to the script editor.
	 */
	protected ScriptEditorWnd editor = null;

	/**
	 * It holds the refference to the main form object.
	 */
	protected ApplicationMainForm main = null;

	/**
	 * Create this action object.
	 * 
	 * @param parentFrame
	 *            Parent frame.
	 * @param main
	 *            Application main form.
	 * @param editor
	 *            Editor widnow.
	 */
	public SaveEmulatorStateToFileAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	/**
	 * Action method.
	 * 
	 * @param e
	 *            The action event.
	 * @see com.ti.eps.actioncomponent.ACAction#action(java.awt.event.ActionEvent)
	 */
	@Override
	public void action(ActionEvent e) {
		action();
	}

	/**
	 * Execute the operation of this action.
	 */
	public void action() {

		// The menu bar stays disabled for the whole save. Every exit below re-enables it and calls
		// stateChanged(), either in this method or in the worker's finished().
		main.setEnableMenuBar(false);

		String chooserTitle = getActionResourceString("Chooser.title", ResourceManagement.getResources().getString("Action.SaveEmulatorStateToFile.Name", "###"));

		TIFileChooser fc = null;
		fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);

		fc.setAcceptAllFileFilterUsed(false);

		fc.setDialogTitle(chooserTitle);

		fc.setCustomFilter(false, TIFileFilter.TISV_STATE, TIFileFilter.TISV_STATE_DESC, true);

		fc.setAccessory(null);

		int retVal = fc.showDialog(parentFrame);

		if (retVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String truncFName;
			String msg;
			Object[] msgArgs;

			// The extension is fixed before the type check and the exists check, so both apply to
			// the name that will actually be written.
			file = fc.fixFileExtension(file, TIFileFilter.TISV_STATE);

			// A rejected type shows an error and ends the action without writing anything.
			if (!fc.acceptFile(file)) {
				truncFName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
				msgArgs = new Object[] { truncFName };
				msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.CantSaveEmuStateAsType", "###"), msgArgs);

				TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("AppName", "###"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				
				main.setEnableMenuBar(true);
				main.stateChanged();
				return;
			}

			if (file.exists()) {
				truncFName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
				msgArgs = new Object[] { truncFName };
				msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileAlreadyExists", "###"), msgArgs);

				int answer = TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, msg, getAppResources().getString("AppName", "###"), JOptionPane.YES_NO_OPTION);

				// Only an explicit YES overwrites; NO or closing the dialog aborts the save.
				if (answer != JOptionPane.YES_OPTION) {
					main.setEnableMenuBar(true);
					main.stateChanged();
					return;
				}
			}

			// No re-enable here: finished() in the save worker does it after the write completes.
			action(file);
			// the save worker enables the menu bar again when it has finished
			return;
		}

		// Reached when the chooser is cancelled or closed.
		main.setEnableMenuBar(true);
		main.stateChanged();
	}

	/**
	 * Execute the operation of this action.
	 * @param fileName File name to save the state of the emulator.
	 */
	public void action(String fileName) {
		File file = new File(fileName);
		action(file);
	}

	/**
	 * Execute the operation of this action.
	 * @param file File to save the state of the emulator.
	 */
	public void action(final File file) {

		// Stores the full path of the chosen file, not only its folder, for the next chooser.
		lastBrowsedDir = file.getAbsolutePath();

		File parentDir = file.getAbsoluteFile().getParentFile();
		if (!parentDir.exists())
			parentDir.mkdir();

		// setup() shows the wait cursor, construct() does the write, and finished() reports any
		// error and restores the UI.
		SwingWorker saveWorker = new SwingWorker() {

			@Override
			public Object construct() {

				try {
					TIEmulator emu = main.getEmuPane().getEmulator();
					emu.SaveCalculatorState(file);

					// Adds this file to the open file list
					main.getOpenFileList().addItem(file);
				} catch (IOException e) {
					// On an I/O failure the emulator is resumed and the partly written file is
					// removed, so no broken state file is left behind.
					main.getEmuPane().getEmulator().ContinueAfterError();
					file.delete();
					m_err = e; // To inform when finished that there was an error saving the file.
				} catch (Exception e) {
					// Other failures also resume the emulator, but the file is left in place.
					main.getEmuPane().getEmulator().ContinueAfterError();
					m_err = e; // To inform when finished that there was an error saving the file.			
				}
								
				return null;
			}

			// Stays null on success; only construct() sets it.
			protected Exception m_err = null;


			@Override
			public void setup() {
				super.setup();
				// setCursor to hourglass while writing state
				parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			@Override
			public void finished() {
				super.finished();
				// reset the cursor
				parentFrame.setCursor(Cursor.getDefaultCursor());
				// Check for an error in the file save process.  This will handle IO errors and
				//  file name length errors
				if (m_err != null) {
					// A valid name length means the failure is reported as a location problem;
					// otherwise the name-too-long message is shown.
					if (Filename.isValidFilenameLength(file)) {
						TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.CantSaveToLocation", "###"), ResourceManagement.getResources().getString("AppName",
						                               "###"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					}
					else {
						TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame, ResourceManagement.getResources().getString("Error.FileNameTooLong", "###"), ResourceManagement.getResources().getString("AppName",
						                               "###"), JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
					}
				}
				// Runs after both success and failure.
				main.setEnableMenuBar(true);
				main.stateChanged();
			}
		};

		saveWorker.start();
	}

	/**
	 * It sets the new editor window.
	 * @param editor New editor window.
	 */
	public void setScriptEditorWnd(ScriptEditorWnd editor) {
		this.editor = editor;
	}

	/**
	 * It returns the refference to the script editor window.
	 * @return Script editor window.
	 */
	public ScriptEditorWnd getScriptEditorWnd() {
		return editor;
	}

	/**
	 * Reset the last browsed directory.
	 */
	public static void resetLastBrowsedDir() {
		lastBrowsedDir = null;
	}

}
