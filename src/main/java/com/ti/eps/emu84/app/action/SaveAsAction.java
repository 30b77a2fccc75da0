/*
 * Lets the user pick a new path for the script in the selected tab and saves it there through the
 * SaveAction given to the constructor. action() opens a save dialog pre-filled with the script's
 * current or default name. It fixes the chosen name's extension and symbols, then checks the
 * length for the active skin, the file type and whether the file exists before calling
 * action(File). action(File) gives the SaveAction a monitor and lets it do the write, so the
 * editor's name and path change only if that save succeeds.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/* ========================================================================= */
/**
 * The class SaveAsAction handles the "Save As" menu item.
 */

public class SaveAsAction extends ACAction {
    
    /**
     * for serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * holds a {@link Logger} object for showing log messages.
     */
    private static final Logger LOG = Logger
        .getInstance(SaveAsAction.class);
        
    /**
     * the action id.
     */
    protected static final String ACTIONID = "Save_Script_As";
    
    /**
     * Starting directory for this chooser; SaveAction.action(File) stores each save target's
     * absolute path here, and setLastBrowseDir can replace it.
     */
    protected static String lastBrowsedDir;
    
    /**
     * Optional monitor; when set it receives statuses from action() and is passed on to
     * SaveAction, and when not set each save gets a fresh one.
     */
    protected SavingMonitor saveMonitor = null;
    
    /**
     * Accepts directories, so folders stay navigable, and files whose extension equals the script
     * extension; action() uses it after the dialog to reject other names, with a trace log line
     * per rejection.
     */
    protected static final FileFilter fileFilter = new FileFilter() {
        
        @Override
        public boolean accept( File f ) {
            
            if( f.isDirectory() ) {
                return true;
            }
            
            // A null extension fails the check below and the file is rejected.
            String ext = TIFileFilter.getExtension( f );
            
            if( ext != null && ext.equals( TIFileFilter.TISV_SCRIPT ) ) {
                return true;
            }
            
            if( LOG.isTraceEnabled() ) {
                
                LOG.trace( "Filename '" + f.getName()
                    + "' does not end with '." + TIFileFilter.TISV_SCRIPT
                    + "' so is not be offered." );
            }
            
            return false;
        }
        
        @Override
        public String getDescription() {
            
            return TIFileFilter.TISV_SCRIPT_DESC;
        }
    };
    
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
     * the saveAction which handles the actual progress of saving the script.
     */
    protected SaveAction saveActionChain = null;
    
    /* constructor ------------------------------------------------------ */
    
    /**
     * Creates a new SaveAsAction object.
     * 
     * @param parentFrame -
     *            the parent frame
     * @param main -
     *            the application main form
     * @param editor -
     *            the script editor window
     * @param saveAction -
     *            the save action which actually saves the file
     */
    public SaveAsAction(final JFrame parentFrame,
        final ApplicationMainForm main, final ScriptEditorWnd editor,
        final SaveAction saveAction) {
        
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.editor = editor;
        this.main = main;
        // The chained SaveAction performs the actual write; this class only chooses and checks the
        // target.
        this.saveActionChain = saveAction;
        
    }
    
    /* methods ---------------------------------------------------------- */
    
    /**
     * method which is called when an action is performed.
     * 
     * @param e -
     *            the action event which is not used in here
     */
    @Override
    public void action(final ActionEvent e) {
    
        action();
    }
    
    /**
     * implements the action of this class. The script is then saved with a name
     * and path which is provided by the user.
     */
    public void action() {
    
        // Uses the selected tab, not the editor passed to the constructor; non-script tabs and the
        // first tab end the action with the menu state restored.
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
        
        // Disabled while the chooser is open; each early return and the calls at the end of the
        // method re-enable it.
        main.setEnableMenuBar(false);
        
        String chooserTitle = getActionResourceString("Chooser.title",
            ResourceManagement.getResources().getString("SaveAs.Title", "###"));
        
        TIFileChooser fc = null;
        File f = null;
        
        // Both branches build the same chooser; only the pre-filled file differs, the default name
        // for a never-saved script and its current path otherwise.
        if (editor.getFilePath().equals(editor.getDefaultName())) {
            fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG,
                PlatformManagement.isMac(), parentFrame);
                
            f = new File(editor.getDefaultName());
        }
        else {
            f = new File(editor.getFilePath());
            
            fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG,
                PlatformManagement.isMac(), parentFrame);
                
        }
        
        fc.setAcceptAllFileFilterUsed( false );
        fc.setDialogTitle(chooserTitle);
        fc.setCustomFilter(false, TIFileFilter.TISV_SCRIPT,
            TIFileFilter.TISV_SCRIPT_DESC, true);
        // The pre-filled name also gets the script extension, so accepting it unchanged yields a
        // valid script name.
        f = fc.fixFileExtension(f, TIFileFilter.TISV_SCRIPT);
        fc.setSelectedFile(f);
        fc.setAccessory(null);
        
        int returnVal = fc.showDialog(parentFrame);
        
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            
            File file = fc.getSelectedFile();
            // Extension first, then symbols; the length and type checks below see the fixed name.
            file = fc.fixFileExtension(fc.getSelectedFile(),
                TIFileFilter.TISV_SCRIPT);
            file = fc.fixFileNameSymbols( file );
            
            // The limit depends on the running variant: more than 112 characters for the 30X view
            // or MV30XPro, more than 111 for the 34X view, and no limit when none applies; a
            // 112-character name is refused under the 34X view but accepted under the 30X view.
            if ((file.getName().length() > 112 && SkinsConfig.isView30X())
                || (file.getName().length() > 111 && SkinsConfig.isView34X())
                || (file.getName().length() > 112 && Version.isMV30XPro())) {
                TIOptionPane.showMessageDialog(
                    ApplicationMainForm.m_mainFrame, ResourceManagement
                        .getResources().getString("Error.FileNameTooLong",
                            "###"), getAppResources().getString("AppName",
                        "###"), JOptionPane.ERROR_MESSAGE);
                        
                // Reopens the dialog recursively; the nested call restores the menu bar itself, so
                // this call just returns.
                action();
                return;
            }
            
            // The type check uses this class's fileFilter instead of the chooser's acceptFile,
            // which SaveAction uses.
            if (!fileFilter.accept(file)) {
                String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = new Object[] { truncateFileName };
                String msg = MessageFormat.format(ResourceManagement
                    .getResources().getString(
                        "Error.CantSaveScriptAsType", "###"), msgArgs);
                        
                TIOptionPane.showConfirmDialog(
                    ApplicationMainForm.m_mainFrame, msg, getAppResources()
                        .getString("AppName", "###"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
                    
                main.setEnableMenuBar(true);
                main.stateChanged();
                main.refreshMenuOpenFileList();
                
                if (isMonitoring()) {
                    getSavingMonitor().addStatus(
                        SavingMonitor.SavingStates.SAVE_CANT_SAVE_TYPE);
                }
                return;
            }
            
            // verify if file already exists.
            if (file.exists()) {
                // Asks even when the chosen file is the script's own current path;
                // SAVE_ALREADY_EXISTS is recorded only when the user agrees to overwrite, while a
                // No records nothing.
                String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = new Object[] { truncateFileName };
                String msg = MessageFormat.format(ResourceManagement
                    .getResources().getString(
                        "Error.FileAlreadyExists", "###"), msgArgs);
                        
                int n = TIOptionPane.showConfirmDialog(
                    ApplicationMainForm.m_mainFrame, msg, getAppResources()
                        .getString("AppName", "###"),
                    JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION) {
                    main.setEnableMenuBar(true);
                    main.stateChanged();
                    main.refreshMenuOpenFileList();
                    return;
                }
                
                if (isMonitoring()) {
                    getSavingMonitor().addStatus(
                        SavingMonitor.SavingStates.SAVE_ALREADY_EXISTS);
                }
            }
            
            if (isMonitoring()) {
                getSavingMonitor().addStatus(
                    SavingMonitor.SavingStates.SAVE_APPROVED);
            }
            
            // Returns only after SaveAction's worker has finished, since that method joins its
            // thread.
            action(file);
            
        }
        
        // Runs after a save and after a cancelled dialog.
        main.setEnableMenuBar(true);
        main.stateChanged();
        main.refreshMenuOpenFileList();
        
    }
    
    /**
     * saves the script to the give name
     * 
     * @param fileName -
     *            the (new) name of the file
     */
    public void action(final String fileName) {
    
        // Wraps the path in a File and takes the same route as action(File).
        File file = new File(fileName);
        
        action(file);
    }
    
    /**
     * saves the document with the given file as the new file name.
     * 
     * @param file -
     *            the file where the document will be saved
     */
    public void action(final File file) {
    
        // SaveAction reports errors through the monitor it holds, so one is always passed in; it
        // stays on the SaveAction afterwards until that action's resetSavingMonitor is called.
        SavingMonitor tempSavingMonitor = null;
        
        if (isMonitoring()) {
            tempSavingMonitor = getSavingMonitor();
        }
        else {
            tempSavingMonitor = new SavingMonitor();
        }
        
        saveActionChain.setSavingMonitor(tempSavingMonitor);
        saveActionChain.action(file);
    }
    
    public static void setLastBrowseDir(String s) {
        lastBrowsedDir = s;
    }
    
    public static String getLastBrowseDir() {
        return lastBrowsedDir;
    }
    
    public void setSavingMonitor(SavingMonitor monitor) {
        // Set this before calling action(File) to collect statuses from both this action and the
        // chained SaveAction in one monitor.
        saveMonitor = monitor;
    }
    
    public SavingMonitor getSavingMonitor() {
        return saveMonitor;
    }
    
    public void resetSavingMonitor() {
        saveMonitor = null;
    }
    
    public boolean isMonitoring() {
        // Decides whether action() records statuses and whether action(File) reuses this monitor
        // or creates a new one.
        return (null != saveMonitor);
    }

}

/* ========================================================================= */
