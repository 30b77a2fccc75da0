package com.ti.eps.emu84.app.scripts;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Marks the start or the end of the edits of a collapse operation; the undo
 * listener groups the edits in between into the operation's UndoableSet.
 */
public class UndoableTIInitEnd extends AbstractUndoableEdit {
	private static final long serialVersionUID = 1L;

	private final boolean m_init;
	private final CollapseRepeated m_collapse;

	public UndoableTIInitEnd(CollapseRepeated collapse, boolean init) {
		m_collapse = collapse;
		m_init = init;
	}

	public boolean isInit() {
		return m_init;
	}

	/**
	 * isEnd is always the opposite of isInit.
	 */
	public boolean isEnd() {
		return !m_init;
	}

	public CollapseRepeated getCollapse() {
		return m_collapse;
	}

	/**
	 * Not significant, so an undo manager undoes and redoes these marks along with the next
	 * significant edit, not as a step of their own.
	 */
	@Override
	public boolean isSignificant() {
		return false;
	}
}
