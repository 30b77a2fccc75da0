/*
 * Undoes the last edit in a script editor and then refreshes the undo and redo enablement. The
 * editor comes from the constructor or, when that is null, from the main form's selected tab if
 * that tab is a script editor. action(ActionEvent) stores that editor's undo manager in a field
 * and calls undo(). undo() then updates this action and its menu item, and asks the application's
 * redo action to update from the same manager.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UnDoAction extends ACAction {

	private static final Logger LOG = Logger.getInstance(UnDoAction.class);
	
    protected static final String ACTIONID = "Undo";
    protected ScriptEditorWnd editor = null;
    protected ApplicationMainForm main = null;
    
    /**
     * Undo manager of the editor last acted on. It is set only by action(ActionEvent), so undo()
     * relies on that call having run first.
     */
    protected UndoManager undo;
    
    public UnDoAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		
        this.editor = editor;
        this.main = main;
        
    }
    
	@Override
    public void action(ActionEvent e) {
    	
         ScriptEditorWnd newEditor = editor;
         
         if (newEditor == null) {
             Object obj = main.getTabbedPane().getSelectedComponent();
             getAppResources();
             if ((obj instanceof ScriptEditorWnd)) {
                 newEditor = (ScriptEditorWnd) obj;
             } else {
                 // The selected tab is not a script editor, so nothing is undone and enablement is
                 // left as it was.
                 return;
             }
         }
         undo = newEditor.getScriptEditor().getUndoManager();
         
         undo();
    }
    
    public void undo(){

         try {
             undo.undo();
         } catch (CannotUndoException ex) {
             ex.printStackTrace();
         }
         
         updateUndoState(undo);
         ApplicationMainForm.getRedoAction().updateRedoState(undo);
    }

    /**
     * Enables both the action and the main form's undo menu item exactly when the manager can
     * undo, then reloads the display name from resources.
     */
    public void updateUndoState(UndoManager undo) {
         if (undo.canUndo()) {
             this.setEnabled(true);
             main.it_undo.setEnabled(true);
         } else {
             this.setEnabled(false);
             main.it_undo.setEnabled(false);
         }

         putValue(Action.NAME, getAppResources().getString("Action.Undo.Name", "###"));
     }
}
