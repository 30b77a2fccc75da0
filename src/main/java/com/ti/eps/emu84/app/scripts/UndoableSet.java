package com.ti.eps.emu84.app.scripts;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * The edits of one collapse operation, undone and redone as one step.
 */
public class UndoableSet extends CompoundEdit {
	private static final long serialVersionUID = 1L;

	/**
	 * This wraps CompoundEdit.addEdit, which refuses edits once end() has been called.
	 */
	public void addAction(UndoableEdit edit) {
		addEdit(edit);
	}
}
