package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoableEdit;

/**
 * One collapse of repeated icons of a script. Its edits are grouped between
 * an init and an end mark into an UndoableSet that is undone as one step.
 */
public class CollapseRepeated {
	private final ScriptEditorPanel m_script;
	private final UndoableSet m_undoSet = new UndoableSet();

	public CollapseRepeated(ScriptEditorPanel script) {
		m_script = script;
	}

	public UndoableSet getUndoSet() {
		return m_undoSet;
	}

	/**
	 * The init and end marks are not significant edits; the undo listener uses them to group the
	 * edits between them.
	 */
	public void fireUndoInit() {
		fire(new UndoableTIInitEnd(this, true));
	}

	public void fireUndoEnd() {
		fire(new UndoableTIInitEnd(this, false));
	}

	/** Hands the finished set of edits to the undo listener as one edit. */
	public void fireUndoSetEvent() {
		// After end() the set takes no more edits and can be undone as one step.
		m_undoSet.end();
		fire(m_undoSet);
	}

	private void fire(UndoableEdit edit) {
		// Every edit reaches the script's undo listener with the script as the event source.
		m_script.getMyUndoListener().undoableEditHappened(new UndoableEditEvent(m_script, edit));
	}
}
