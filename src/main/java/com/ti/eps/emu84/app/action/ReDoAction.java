/*
 * Redoes the last undone edit in a script editor and keeps this action and the main form's redo
 * menu item in step with that editor's UndoManager. action(ActionEvent) uses the editor fixed at
 * construction or else the selected tab, and stores its UndoManager in the undo field. Then redo()
 * applies the edit and refreshes both the redo state and the undo state.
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
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

public class ReDoAction extends ACAction {
	private static final Logger LOG = Logger.getInstance(ReDoAction.class);
	protected static final String ACTIONID = "Redo";
	protected ScriptEditorWnd editor = null;
	protected ApplicationMainForm main = null;
	/**
	 * redo() uses whatever manager was last stored here, so it relies on action(ActionEvent)
	 * having run first.
	 */
	protected UndoManager undo;


	public ReDoAction(JFrame parentFrame, ApplicationMainForm main,
			ScriptEditorWnd editor) {
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
		this.editor = editor;
		this.main = main;
	}

	public void action(ActionEvent e) {
		ScriptEditorWnd editor = this.editor;

		if (editor == null) {
			Object tempObj = this.main.getTabbedPane()
					.getSelectedComponent();
			getAppResources();

			// If the selected tab is not a script editor, nothing is redone and no state changes.
			if (!(tempObj instanceof com.ti.eps.emu84.app.ScriptEditorWnd)) {
				return;
			}
			editor = (com.ti.eps.emu84.app.ScriptEditorWnd) tempObj;			
		}
		this.undo = editor.getScriptEditor().getUndoManager();
		redo(); 
	}
	
	public void redo() {
		
		// A failed redo is only printed; both states below are still refreshed from the manager.
		try {
			
			undo.redo();
		} catch (CannotRedoException ex) {
			ex.printStackTrace();
		}
		updateRedoState(undo);		
		main.getUndoAction().updateUndoState(undo);
		
	}
	
	 /**
	  * The enabled state of this action and of the menu item mirrors canRedo, and the display name
	  * is reloaded from resources on every call.
	  */
	 public void updateRedoState(UndoManager undo){
		if (undo.canRedo()) {				
			this.setEnabled(true);
			main.it_redo.setEnabled(true);				
		}else{				
			this.setEnabled(false);
			main.it_redo.setEnabled(false);
		}
		this.putValue(Action.NAME, super.getAppResources().getString("Action.Redo.Name", "###"));				
	}
	
	

}
