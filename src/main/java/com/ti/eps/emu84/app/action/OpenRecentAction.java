package com.ti.eps.emu84.app.action;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ApplicationState;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.recentFiles.RecentFilesChangeEvent;
import com.ti.eps.recentFiles.RecentFilesList;
import com.ti.eps.recentFiles.RecentFilesListener;
import com.ti.util.MnemonicInfo;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * An action which opens the file at a given position of the recently
 * opened files list.
 */
public class OpenRecentAction extends BaseApplicationAction{

	private static final long serialVersionUID = 1L;
	private ApplicationMainForm m_authoringToolMain;
	
	/**
	 * The file represented by this action
	 */
	private File m_file = new File("");
	/**
	 * This is the position in the recent files list that this action follows. It is fixed when the
	 * action is built.
	 */
	private int m_recentFileIndex;
	
	private RecentFilesListener m_updateRecentFileListener =  
		new UpdateRecentFileListener();
	
	/**
	 * A listener which will update the file represented by this action
	 *
	 */
	class UpdateRecentFileListener implements RecentFilesListener {
		/**
		 * When the recent files change, we need to grab the file that the
		 * current action is representing and set the file of this action.  
		 */
		public void recentFilesChanged(RecentFilesChangeEvent e) {
			RecentFilesList rflist = getController().getOpenFileList();
			try {
				// Any failure here, such as no entry at the index, sets the file to null. After
				// that the action does nothing, and getFileName returns an empty name.
				RecentFilesList.RecentFile r = (RecentFilesList.RecentFile) rflist.get(m_recentFileIndex);
				setFile(r.getFile());
			} catch (Exception ex) {
				setFile(null);
			}
		}
	}
	
	public OpenRecentAction(ApplicationState as, String label,
			Icon smallIcon, Icon mediumIcon,
			String longDescription, KeyStroke accelerator, MnemonicInfo mnemonic, 
			ApplicationMainForm authoringToolMain, int recentFileIndex){
		super(as,label,smallIcon,mediumIcon,longDescription,accelerator,mnemonic);
		m_authoringToolMain = authoringToolMain;
		// The index is set before the listener is registered, so every change event reads the
		// right position.
		m_recentFileIndex = recentFileIndex;
		addRecentFileListener();
	}
	
	/**
	 * Adds the recent file listener to the recently opened file 
	 * list so that we can ensure the file we are representing is the same as
	 * the recently opened list (if a file is removed from the list we want 
	 * to make sure we know about it in this class)
	 *
	 */
	protected void addRecentFileListener() {
		this.getController().getOpenFileList().addRecentFilesListener(m_updateRecentFileListener);
	}
	
	public void setFile(File f) {
		m_file = f; 
	}
	
	@Override
	protected void doActionPerformed(ActionEvent evt)
	{
		// The base handling runs first. A null file then ends the action quietly.
		super.doActionPerformed(evt);
		File file = m_file;
		
		// the recent files list holds no file at this action's index any more
		if (file == null) {
			return;
		}
		
		// A recent entry whose file is gone is reported and removed from the list, not opened.
		if (file.exists() == false) {
			Object msgArgs[] = new Object[1];
			msgArgs[0] = file.getName();
			
			String msg = MessageFormat.format(ResourceManagement.getResources().getString("Error.FileNotFoundII", "###"), msgArgs);

			TIOptionPane.showConfirmDialog(m_authoringToolMain.getMainFrame(), msg,
					ResourceManagement.getResources().getString("AppName","###") , JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);

			// this recent file does not exist, remove it from the recentOpenFileList
			getController().getOpenFileList().removeItem(file);
		}  else {
			try {
				open(file);
			} catch (Exception e) {
				System.out.println(e);
			} 
		}
	}
	

	/**
	 * Only state and script extensions are opened. State files go to the load action with true;
	 * other files are only written to standard output.
	 */
	public void open(File f) {
		String ext = TIFileFilter.getExtension(f);
		if (ext.equals (TIFileFilter.TISV_STATE)) {
			m_authoringToolMain.getLoadAction().action(f, true);
		}else if (ext.equals (TIFileFilter.TISV_SCRIPT)) {
			m_authoringToolMain.getOpenAction().action(f);
		}else {
			System.out.println("File " + f.getAbsolutePath() + "attempted to be opened from recent list");
		}
	}
	
	public String getFileName() {
		return (null == m_file) ? "" : this.m_file.getName();
	}
}
