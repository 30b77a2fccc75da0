/*
 * Saves the script in the selected editor tab to disk. action() chooses the target. A script that
 * still has its default name goes through a save dialog with checks on name length, file type,
 * already-open tabs and overwriting. A script that already has a real path is written back to that
 * path. Both routes end in action(File), which runs the XML export on a worker thread and waits
 * for it. An optional SavingMonitor, set through setSavingMonitor (SaveAsAction does this),
 * records a status at each decision and is queued on the event thread to report failures.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.xml.sax.SAXException;

/* ========================================================================= */
/**
 * The SaveAction handles the "Save" menu item.
 */

public class SaveAction extends ACAction {
    
    /**
     * for serialization.
     */
    private static final long serialVersionUID = 1L;
        
    /**
     * Shared logger for failures caught in action() and action(File), and for showError when it
     * gets no monitor.
     */
    protected static final Logger LOG = Logger
        .getInstance(SaveAction.class);
        
    /**
     * Command string of the ActionEvent fired on main.tabTitleChangedSource after a successful
     * save, with the editor as source and its tab index as id, so listeners can retitle the tab.
     */
    protected static final String SCRIPT_TITLE_CHANGED = "Script Title Changed";
    
    /**
     * Action id passed to ACAction together with the application name from ResourceManagement.
     */
    protected static final String ACTIONID = "Save";   
    
    /**
     * Starting directory for the chooser opened for default-named scripts; within this class it
     * changes only through setLastBrowseDir and resetLastBrowsedDir.
     */
    protected static String lastBrowsedDir;
    
    /**
     * singleton instance of this class.
     */
    protected static SaveAction instance = null;
    
    /**
     * the editor holds the script editor window which content we will save.
     */
    protected ScriptEditorWnd editor = null;
    
    /**
     * the main holds the main form frame where the script editor window is
     * shown.
     */
    protected ApplicationMainForm main = null;
    
    /**
     * the saving monitor.
     */
    protected SavingMonitor saveMonitor = null;
    
    /* constructor ------------------------------------------------------ */
    
    /**
     * Creates a new SaveAction object.
     * 
     * @param parentFrame -
     *            the parent frame
     * @param main -
     *            the application main form
     * @param editor -
     *            the script editor window
     */
    public SaveAction(final JFrame parentFrame, final ApplicationMainForm main,
        final ScriptEditorWnd editor) {
        
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor = editor;
        this.main = main;
        // Each construction replaces the shared instance, so getInstance returns the most recently
        // built SaveAction, or null before any is built.
        instance = this;
    }
    
    /* static methods --------------------------------------------------- */
    
    /**
     * retrieves the singleton instance of this class.
     * 
     * @return the singleton
     */
    public static SaveAction getInstance() {
    
        return instance;
    }
    
    /**
     * sets the script editor window.
     * 
     * @param editor -
     *            the script editor window
     */
    public void setEditor(final ScriptEditorWnd editor) {
    
        // action() and the save worker both overwrite this with the currently selected tab, so the
        // value set here matters only to getScriptEditorWnd callers before a save.
        this.editor = editor;
    }
    
    /* methods ---------------------------------------------------------- */
    
    /**
     * handles the action event by calling the action() method.
     * 
     * @param e -
     *            the action event which is not used here
     */
    @Override
    public void action(final ActionEvent e) {
    
        action();
    }
    
    /**
     * the core action which is performed by this class. If the script still
     * has its default name, the user is asked for a file name. Otherwise the
     * file already on disk is overwritten.
     */
    public void action() {
    
        try {
            // Works on whichever tab is selected now, not the editor given to the constructor; a
            // non-script tab ends the action after restoring the menu state.
            Object tempObj = main.getTabbedPane().getSelectedComponent();
            if (!(tempObj instanceof ScriptEditorWnd)) {
                main.setEnableMenuBar(true);
                main.stateChanged();
                main.refreshMenuOpenFileList();
                return;
            }
            editor = (ScriptEditorWnd) tempObj;
            int tabindex = editor.getTabindex();
            
            // the first tab holds no script
            if (tabindex == 0) {
                main.setEnableMenuBar(true);
                main.stateChanged();
                main.refreshMenuOpenFileList();
                return;
            }
            
            // These two strings are compared exactly, case included, unlike the path checks
            // further down, which lowercase both sides.
            String defaultname = editor.getDefaultName();
            String given_name = editor.getFilePath();
            
            // there are two status of the given file
            // one is new created give the default name
            // another is loaded from disk
            if (defaultname.equals(given_name)) {
                
                // Statuses are recorded only when a monitor was set beforehand; without one this
                // flow runs the same but leaves no trace.
                if (isMonitoring()) {
                    getSavingMonitor()
                        .addStatus(
                            SavingMonitor.SavingStates.DEFAULT_EQUALS_NAME);
                }
                
                String chooserTitle = getActionResourceString("Chooser.title",
                    ResourceManagement.getResources().getString(
                        "SaveAs.Title", "###"));
                        
                // Disabled so menu commands cannot start while the modal chooser is open; each
                // early return below re-enables it, and the calls at the end of the method cover
                // the normal route.
                main.setEnableMenuBar(false);
                
                TIFileChooser fc = null;
                
                fc = new TIFileChooser(lastBrowsedDir,
                    TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(),
                    parentFrame);
                    
                // Only the script filter is offered, so the dialog cannot switch to showing all
                // files.
                fc.setAcceptAllFileFilterUsed(false);
                fc.setDialogTitle(chooserTitle);
                
                fc.setCustomFilter(false, TIFileFilter.TISV_SCRIPT,
                    TIFileFilter.TISV_SCRIPT_DESC, true);
                    
                File file = new File(defaultname);
                
                // Pre-fills the dialog with the script's default name.
                fc.setSelectedFile(file);
                int returnVal = fc.showDialog(parentFrame);
                
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    
                    file = fc.getSelectedFile();
                    String filename = file.getPath();
                    
                    // The limit applies to the name as typed, before fixFileExtension and
                    // fixFileNameSymbols change it; for example a 101-character name is refused.
                    if (file.getName().length() > 100) {
                        if (isMonitoring()) {
                            getSavingMonitor()
                                .addStatus(
                                    SavingMonitor.SavingStates.SAVE_NAME_TOO_LONG);
                        }
                        
                        TIOptionPane
                            .showMessageDialog(
                                ApplicationMainForm.m_mainFrame,
                                ResourceManagement.getResources().getString(
                                    "Error.FileNameTooLong", "###"),
                                getAppResources().getString("AppName", "###"),
                                JOptionPane.ERROR_MESSAGE);
                                
                        // Reopens the same dialog by calling action() again; the return stops this
                        // call from going on, and the nested call restores the menu bar on its own
                        // exit.
                        action();
                        return;
                    }
                    
                    // Appends the script extension if missing, then cleans symbols in the name;
                    // filename is rebuilt so the checks below compare the final path.
                    file = fc.fixFileExtension(fc.getSelectedFile(),
                        TIFileFilter.TISV_SCRIPT);
                    file = fc.fixFileNameSymbols(file);
                    filename = file.getPath();
                    
                    // If the chooser's filter rejects the fixed file, an error naming the file
                    // (shortened to MAX_FILENAME_LENGTH) is shown and nothing is written.
                    if (!fc.acceptFile(file)) {
                        String truncateFileName = Filename.truncate(
                            file.getName(),
                            ApplicationMainForm.MAX_FILENAME_LENGTH);
                        Object[] msgArgs = new Object[] { truncateFileName };
                        String msg = MessageFormat.format(ResourceManagement
                            .getResources().getString(
                                "Error.CantSaveScriptAsType", "###"), msgArgs);
                                
                        TIOptionPane.showConfirmDialog(
                            ApplicationMainForm.m_mainFrame, msg,
                            getAppResources().getString("AppName", "###"),
                            JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                            
                        main.setEnableMenuBar(true);
                        main.stateChanged();
                        main.refreshMenuOpenFileList();
                        
                        if (isMonitoring()) {
                            getSavingMonitor()
                                .addStatus(
                                    SavingMonitor.SavingStates.SAVE_CANT_SAVE_TYPE);
                        }
                        
                        return;
                    }
                    
                    // verify if the select name is already opened.
                    int size = main.getTabbedPane().getTabCount();
                    boolean f_fileopened = false;
                    int i = 0;
                    
                    // Skipped when the chosen path is the editor's own path, compared
                    // case-insensitively, since that tab would always match itself.
                    if (!filename.toLowerCase().equals(
                        editor.getFilePath().toLowerCase())) {
                        if (size > CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB) {
                            // Scans from FIRST_SCRIPT_TAB to the last tab, casting each one to
                            // ScriptEditorWnd; a case-insensitive path match with another tab
                            // stops the save, so saving as "Work\Test" while "work\test" is open
                            // counts as already open.
                            for (i = CloseAndMaxTabbedPane.FIRST_SCRIPT_TAB; i < size; i++) {
                                ScriptEditorWnd scriptwnd = (ScriptEditorWnd) main
                                    .getTabbedPane().getComponentAt(i);
                                    
                                if (filename.toLowerCase().equals(
                                    scriptwnd.getFilePath().toLowerCase())) {
                                    f_fileopened = true;
                                    break;
                                }
                            }
                        }
                        
                        if (f_fileopened) {
                            // This message shortens the full path, whereas the type and overwrite
                            // messages shorten only the file name.
                            String truncateFileName = Filename.truncatePathname(
                                filename,
                                ApplicationMainForm.MAX_FILENAME_LENGTH);
                            Object[] msgArgs = new Object[] { truncateFileName };
                            String msg = MessageFormat.format(ResourceManagement
                                .getResources().getString(
                                    "Error.FileAlreadyOpen", "###"), msgArgs);
                                    
                            TIOptionPane.showConfirmDialog(
                                ApplicationMainForm.m_mainFrame, msg,
                                getAppResources().getString("AppName", "###"),
                                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                                
                            main.setEnableMenuBar(true);
                            main.stateChanged();
                            main.refreshMenuOpenFileList();
                            
                            if (isMonitoring()) {
                                getSavingMonitor()
                                    .addStatus(
                                        SavingMonitor.SavingStates.SAVE_ALREADY_OPEN);
                            }
                            
                            return;
                        }
                    }
                    
                    // verify if file already exists.
                    if (file.exists()
                        && null != editor
                        && !filename.toLowerCase().equals(
                            editor.getFilePath().toLowerCase())) {
                        String truncateFileName = Filename.truncate(
                            file.getName(),
                            ApplicationMainForm.MAX_FILENAME_LENGTH);
                        Object[] msgArgs = new Object[] { truncateFileName };
                        String msg = MessageFormat.format(ResourceManagement
                            .getResources().getString(
                                "Error.FileAlreadyExists", "###"), msgArgs);
                                
                        int n = TIOptionPane.showConfirmDialog(
                            ApplicationMainForm.m_mainFrame, msg,
                            getAppResources().getString("AppName", "###"),
                            JOptionPane.YES_NO_OPTION);
                            
                        if (n != JOptionPane.YES_OPTION) {
                            main.setEnableMenuBar(true);
                            main.stateChanged();
                            main.refreshMenuOpenFileList();
                            
                            if (isMonitoring()) {
                                getSavingMonitor()
                                    .addStatus(
                                        SavingMonitor.SavingStates.SAVE_ALREADY_EXISTS);
                            }
                            return;
                        }
                    }
                    
                    // Reached only after every check passed; action(File) returns only when the
                    // write thread has ended.
                    if (isMonitoring()) {
                        getSavingMonitor().addStatus(
                            SavingMonitor.SavingStates.SAVE_APPROVED);
                    }
                    
                    action(file);
                    
                } else {
                    // Dialog cancelled or closed: nothing is saved, and the calls at the end of
                    // the method restore the menu state.
                    if (isMonitoring()) {
                        getSavingMonitor()
                            .addStatus(
                                SavingMonitor.SavingStates.SAVE_NOT_APPROVED);
                    }
                }
            } else {
                if (isMonitoring()) {
                    getSavingMonitor()
                        .addStatus(
                            SavingMonitor.SavingStates.DEFAULT_DIFFER_NAME);
                }
                
                // Writes back to the current path without a dialog; a read-only target is handled
                // inside action(File).
                action(given_name);
            }
        } catch (Exception e) {
            
            // Any exception in this flow, dialogs included, is logged and reported; a temporary
            // SavingMonitor is used when none was set so the error still reaches the user.
            LOG.error("Issue when trying to save document.", e);
            showError(e, (null == saveMonitor) ? new SavingMonitor() : saveMonitor);
        }
        
        // Runs after a finished save, a cancelled dialog or a caught exception, but not after the
        // early returns, which restore the same state themselves.
        main.setEnableMenuBar(true);
        main.stateChanged();
        main.refreshMenuOpenFileList();
    }
    
    /**
     * saves the document with the actually set name.
     * 
     * @param fileName -
     *            the file name
     */
    public void action(String fileName) {
    
        // Builds a File from the path and takes the same route as action(File).
        File file = new File(fileName);
        
        action(file);
    }
    
    /**
     * Remembers the file name that last triggered the read-only warning; action(File) shows that
     * warning only when this is empty or equal to the target's name, then stores the name here.
     */
    String fileNameAux = "";
    
    public String getFileNameAux() {
        return fileNameAux;
    }
    
    public void setFileNameAux(String fileName) {
        fileNameAux = fileName;
    }
    
    /**
     * saves the document with the given file as the new file name.
     * 
     * @param file -
     *            the file
     */
    public void action(final File file) {
        try {
            // Stores the target's absolute path as SaveAsAction's starting location for its next
            // chooser.
            SaveAsAction.lastBrowsedDir = file.getAbsolutePath();
            
            // Example: with fileNameAux empty and read-only "one" as target, the warning appears,
            // fileNameAux becomes "one" and Save As opens; a later read-only target "two" does not
            // match and goes straight to the write thread.
            if (file.exists() && !file.canWrite()
                && (fileNameAux.equals("") || fileNameAux.equals(file.getName()))) {
                String readOnlyString = ResourceManagement.getResources().getString(
                    "Action.Save.ConfirmDialog.FileReadOnly.message", "###");
                String messageTitle = ResourceManagement.getResources().getString("AppName", "###");
                TIOptionPane.showMessageDialog(this.main, readOnlyString, messageTitle, JOptionPane.WARNING_MESSAGE);
                fileNameAux = file.getName();
                // Hands over to the shared SaveAsAction from ApplicationMainForm, which comes back
                // into this method with the file chosen there.
                ApplicationMainForm.saveAsAction.action();
            }
            else{
                // The wait cursor is reset by the worker's finally block through invokeLater, so
                // the reset runs on the event thread after this method returns.
                parentFrame.setCursor(Cursor
                        .getPredefinedCursor(Cursor.WAIT_CURSOR));
                
                Thread saveFileThread = new Thread( new Runnable(){
                
                    @Override
                    public void run() {
                
                        SavingMonitor monitor = null;
                        
                        // Uses the monitor set on this action, or a fresh one for this save only,
                        // so the export and the error reporting always have a monitor to write to.
                        if (null == saveMonitor) {
                            monitor = new SavingMonitor();
                        }
                        else {
                            monitor = saveMonitor;
                        }
                        
                        SavingMonitor threadMonitor = monitor;
                        
                        try {
                        
                            // Re-reads the selected tab inside the worker, so the content written
                            // comes from the tab selected at that moment; the same non-script and
                            // first-tab checks apply.
                            Object tempObj = main.getTabbedPane()
                            .getSelectedComponent();
                            if (null == tempObj
                                    || !(tempObj instanceof ScriptEditorWnd)) {
                                main.setEnableMenuBar(true);
                                main.stateChanged();
                                main.refreshMenuOpenFileList();
                                return;
                            }
                            editor = (ScriptEditorWnd) tempObj;
                            int tabindex = editor.getTabindex();
                            
                            // the first tab holds no script
                            if (tabindex == 0) {
                                main.setEnableMenuBar(true);
                                main.stateChanged();
                                main.refreshMenuOpenFileList();
                                return;
                            }
                            
                            String filename = file.getPath();
                            
                            // Holding the monitor's lock during the export and the follow-up
                            // updates keeps other code that synchronizes on this monitor from
                            // touching it mid-save.
                            synchronized (threadMonitor) {
                                
                                // exportToXML writes the script to filename and reports through
                                // the monitor; on false the monitor is queued on the event thread
                                // unless its last status is already FILE_SAVED, and the editor's
                                // name, path and dirty flag stay unchanged.
                                if (false == editor.getScriptEditor().exportToXML(
                                    filename, false, threadMonitor)) {
                                    main.setEnableMenuBar(true);
                                    
                                    if (SavingMonitor.SavingStates.FILE_SAVED != monitor.getLastStatus()) {
                                        SwingUtilities.invokeLater(threadMonitor);
                                    }
                                    
                                    return;
                                }
                    
                                if (null != threadMonitor) {
                                    threadMonitor
                                    .addStatus(SavingMonitor.SavingStates.FILE_SAVED);
                                }
                    
                                // After a successful write the editor takes the new name and path,
                                // so a later Save overwrites this file directly instead of asking.
                                editor.setGivenName(file.getName());
                                editor.setFilePath(filename);
                    
                                // The title event fires before the dirty flag is cleared and the
                                // file is added to the open-file list.
                                main.tabTitleChangedSource
                                .fireActionPerformed(new ActionEvent(editor, editor
                                    .getTabindex(), SCRIPT_TITLE_CHANGED));
                    
                                editor.getScriptEditor().setDirty(false);
                                main.getOpenFileList().addItem(file);
                            }
                        }
                    
                        catch (Exception e) {
                            
                            // Worker errors are mapped to a state and message by showError and
                            // reported through the monitor on the event thread.
                            showError(e, threadMonitor);
                        }
                        finally {

                            SwingUtilities.invokeLater(new Runnable() {
                            
                                @Override
                                public void run() {
                            
                                    parentFrame.setCursor(Cursor
                                            .getDefaultCursor());
                                }
                            });
                        }
                    }
                });
                
                // Start then join: the caller blocks until the export ends, so callers such as
                // action() restore the menu bar only after the save; when this runs on the event
                // thread, that thread is held for the whole save.
                saveFileThread.start();
                
                try {
                    saveFileThread.join();
                }
                catch (InterruptedException e) {}
            }
        } catch (Exception ex) {
            // Exceptions outside the worker, such as from the read-only dialog or the Save As
            // hand-over, are only logged.
            LOG.error("Issue while saving File.", ex);
        }
        
    }

    /**
     * sets the script editor window where this is attached to.
     * 
     * @param editor -
     *            the script editor window to set
     */
    public void setScriptEditorWnd(final ScriptEditorWnd editor) {
    
        // Same effect as setEditor; the next save replaces it with the selected tab.
        this.editor = editor;
    }
    
    /**
     * get the script editor window where this is attached to.
     * 
     * @return the script editor window where this is attached to
     */
    public ScriptEditorWnd getScriptEditorWnd() {
    
        // Returns the editor last set or the one the latest save used, which is null if neither
        // happened.
        return editor;
    }
    
    public static void setLastBrowseDir(String s) {
        lastBrowsedDir = s;
    }
    
    public static String getLastBrowseDir() {
        return lastBrowsedDir;
    }
    
    public static void resetLastBrowsedDir() {
        // Clears the starting directory used by this class's chooser.
        lastBrowsedDir = null;
    }
    
    public void setSavingMonitor(SavingMonitor monitor) {
        // Stays set after a save until resetSavingMonitor is called; SaveAsAction sets one on each
        // of its saves, so later plain saves keep recording into it.
        saveMonitor = monitor;
    }
    
    public SavingMonitor getSavingMonitor() {
        return saveMonitor;
    }
    
    public void resetSavingMonitor() {
        saveMonitor = null;
    }
    
    public boolean isMonitoring() {
        // Guards every addStatus call in action(); false means statuses are skipped.
        return (null != saveMonitor);
    }
    
    /* static methods -------------------------------------------------- */
    
    /**
     * passes the error state and message to the monitor, which then shows it.
     */
    public static void showError(final Throwable t, SavingMonitor pmonitor) {
    
        // NON_STATUS is always replaced below, since each branch sets both the state and the
        // message key.
        SavingMonitor.SavingStates state = SavingMonitor.SavingStates.NON_STATUS;
        String errname;
        
        // FileNotFoundException is a subclass of IOException, so it is tested first to get its own
        // message instead of falling into the load-file case.
        if (t instanceof FileNotFoundException) {
            state = SavingMonitor.SavingStates.SAVEERR_NOTFOUND;
            
            errname = "Error.FileNotFound";
        }
        else
            if (t instanceof SAXException || t instanceof IOException) {
                // SAX parse errors and other I/O failures share one state and message.
                state = SavingMonitor.SavingStates.SAVEERR_LOADFILE;
                
                errname = "Error.LoadFile";
            }
            else {
                // Anything else, runtime exceptions included, gets the generic message.
                state = SavingMonitor.SavingStates.SAVEERR_CANTSAVE;
                
                errname = "UnknownError.text";
            }
            
        // All message fields are filled before invokeLater queues the monitor, so it runs on the
        // event thread with the final texts; with no monitor the error is only logged.
        if (null != pmonitor) {
            pmonitor.addStatus(state);
            pmonitor.setMessageComponent(ApplicationMainForm.m_mainFrame);
            pmonitor.setMessageMsg(ResourceManagement.getResources().getString(errname, "###"));
            pmonitor.setMessageTitle(ResourceManagement.getResources()
                .getString("AppName", "###"));
            pmonitor.setMessageOpType(JOptionPane.DEFAULT_OPTION);
            pmonitor.setMessageMsgType(JOptionPane.ERROR_MESSAGE);
            
            SwingUtilities.invokeLater(pmonitor);
        }
        else {
            
            LOG.error("Issue while showing save error. ", t);
        }
    }
}

/* ========================================================================== */
