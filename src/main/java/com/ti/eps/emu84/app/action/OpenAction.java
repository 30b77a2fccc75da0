/*
 * Lets the user pick a script file through a file chooser and opens it in a script editor tab, or
 * opens a given path or file directly. The no-argument action disables the main menu bar and shows
 * the chooser limited to the script filter. It rejects a file the filter does not accept and
 * passes an accepted one to action(File). That method checks that the file exists and is not
 * already open in a tab, records its path in the shared lastBrowsedDir, and then defers the load
 * to the Swing event queue under a wait cursor. The static canOpenScript flag is shared by every
 * instance and blocks a second open until the current one finishes or is refused.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.Utils;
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
import javax.swing.SwingUtilities;

/**
 * Action that lets the user choose a script file and opens it in a script
 * editor window. The actual loading is deferred to the event queue.
 */
public class OpenAction extends ACAction {
	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getInstance(OpenAction.class);
	
	protected static final String ACTIONID = "Open";

	/**
	 * Shared by all instances and passed to the chooser as its starting location; it holds the
	 * absolute path of the last file handed off for loading, not that file's directory.
	 */
	protected static String lastBrowsedDir;
	/**
	 * Public and static; false from the moment action(File) starts an open until the deferred load
	 * ends or the open is refused.
	 */
	public static boolean canOpenScript = true;
	protected ScriptEditorWnd editor = null;
	protected ApplicationMainForm main = null;

	public OpenAction(JFrame parentFrame, ApplicationMainForm main,
			ScriptEditorWnd editor) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	public void action(ActionEvent e) {
		action();

	}

	public void action() {

		try {
			// The menu bar stays disabled while the dialog is up; it is re-enabled after the try
			// block, so a logged exception still restores it.
			main.setEnableMenuBar(false);
			String chooserTitle = this.getActionResourceString("Chooser.title",
					ResourceManagement.getResources().getString(
							"Action.Open.ShortDescription", "###"));

			TIFileChooser fc = null;
			fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.OPEN_DIALOG,
					PlatformManagement.isMac(), parentFrame);
			
			fc.setAcceptAllFileFilterUsed(false);
		    fc.setDialogTitle(chooserTitle);
		    fc.setMultiSelectionEnabled(false);

			fc.setAccessory(null);
			fc.setCustomFilter(false, TIFileFilter.TISV_SCRIPT,
					TIFileFilter.TISV_SCRIPT_DESC, true);

			if (fc.showManyFiltersDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {

				File f = fc.getSelectedFile();
				// The selection is checked against the chooser's filter again; a rejected file
				// only produces an error dialog naming it and the script extension.
				if (fc.acceptFile(f) == false) {
					String msgArgs = fc.getSelectedFile().getName();

					String msg = MessageFormat.format(ResourceManagement
							.getResources().getString(
									"Error.FileTypeCantBeLoad", "###"),
							msgArgs, " *." + TIFileFilter.TISV_SCRIPT);

					// OptionPane to inform the user.
					TIOptionPane.showConfirmDialog(
							ApplicationMainForm.m_mainFrame, msg,
							getAppResources().getString("AppName", "###"),
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.ERROR_MESSAGE);
				} else {
					action(f);
				}
			}
			
		} catch (Exception e) {
			LOG.error("Issue when opening file. ", e); 
		}
		
		main.setEnableMenuBar(true);
		main.stateChanged();
	}

	public void action(String fileName) {
		File file = new File(fileName);
		action(file);
	}

	public void action(File file) {

		int size = main.getTabbedPane().getTabCount();

		// While a load is pending, the call returns silently and leaves the menu bar as it is.
		if (canOpenScript) {
			// Prevent key script from opening multiple times
			canOpenScript = false;

			if (file.exists()) {
				String fileName = file.getPath();

				boolean f_fileopened = false;
				ScriptEditorWnd scriptwnd;
				int i=0;
				// Script tabs start after the first two tabs
				if (size > CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB) {
					for (i = CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB; i < size; i++) {
						scriptwnd = (ScriptEditorWnd) main
								.getTabbedPane().getComponentAt(i);
						
						if (fileName.toLowerCase().equals(
								scriptwnd.getFilePath().toLowerCase())) {
							f_fileopened = true;
							break;
						}
					}
				}

				// A Yes answer selects the tab already showing the file; with either answer the
				// file is not loaded again.
				if (f_fileopened) {
					canOpenScript = true;
					Object msgArgs[] = new Object[1];
					msgArgs[0] = fileName;

					String msg = MessageFormat.format(ResourceManagement
							.getResources().getString(
									"Error.FileViewAlreadyOpen", "###"),
							msgArgs);
					int n = TIOptionPane.showConfirmDialog(
							ApplicationMainForm.m_mainFrame, msg,
							getAppResources().getString("AppName", "###"),
							JOptionPane.YES_NO_OPTION);

					if (n != JOptionPane.YES_OPTION) {
						main.setEnableMenuBar(true);
						main.stateChanged();
						return;
					} else {
						main.getTabbedPane().setSelectedIndex(i);
						main.setEnableMenuBar(true);
						main.stateChanged();
						return;
						
					}
				}

				// Set only once the file is known to exist and is not already open, so the next
				// chooser starts from this file.
				lastBrowsedDir = file.getAbsolutePath();

				parentFrame.setCursor(Cursor
						.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// The load runs later on the event dispatch thread, so this method returns before
				// the file is open; the flag and the cursor are restored only in the deferred
				// finally block.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// load script and open file for editing;
							ScriptEditorWnd editor = OpenAction.this.editor;
							// With no editor given at construction, a new script window is created
							// for every load.
							if (editor == null) {
								editor = main.createScriptWindow();
							}
							editor.openFile(file);
							
							main.RestoreKeypressHistory();
							main.getOpenFileList().addItem(file);
							
						} catch (Exception e) {
							System.out.println(e);
							// On failure the tab at FIRST_SCRIPT_TAB is closed and the error is
							// shown; the return still runs the finally block.
							main.closeSelectedScript(CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB);
							Utils.showError(e, ApplicationMainForm.m_mainFrame);
							return;
						} finally {
							canOpenScript = true;
							// The cursor reset is queued once more, so it runs after any events
							// already waiting behind the load.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									parentFrame.setCursor(Cursor
											.getDefaultCursor());
								}
							});
						}
					}
				});

			} else {
				// The flag was cleared above, so it must be reset here before the not-found
				// dialog, or later opens would be ignored.
				canOpenScript = true;
				Object msgArgs[] = new Object[1];
				msgArgs[0] = file.getName();

				String msg = MessageFormat
						.format(
								ResourceManagement
										.getResources()
										.getString(
												"Action.Open.ExceptionDialog.FNF.message",
												"###"), msgArgs);

				// OptionPane to inform the user.
				TIOptionPane.showConfirmDialog(ApplicationMainForm.m_mainFrame,
						msg, getAppResources().getString("AppName", "###"),
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
				
				main.setEnableMenuBar(true);
				main.stateChanged();
				
				return;
			}
		}
	}

	public static void resetLastBrowsedDir() {
		// Reset the last browsed directory to null.
		lastBrowsedDir = null;
	}
}
