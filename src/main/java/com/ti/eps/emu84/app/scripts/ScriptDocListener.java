/*
 * Reacts to edits in the script editor's document. Inserts and attribute changes mark the script
 * dirty, and removals schedule a LetInvokeScript on the Swing event thread to collapse text at the
 * removed offset. A non-null m_collapseOperation marks a collapse as in progress, and while it is
 * set all three callbacks do nothing, so the collapse's own edits are not handled again. When the
 * undo listener is grouping, its open group is passed to the scheduled runnable, which then ends
 * that group.
 */
package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.util.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScriptDocListener implements DocumentListener
{
	private static final Logger LOG = Logger.getInstance(ScriptDocListener.class);
	protected ScriptEditorPanel m_script = null;
	/**
	 * Non-null while a collapse is running; isCollapsing() tests this for every document callback.
	 */
	protected CollapseRepeated m_collapseOperation = null;
	
	public synchronized CollapseRepeated getCollapseOp()
	{
		 return m_collapseOperation;
	}
	
	public synchronized void setCollapseOp(CollapseRepeated pCollapse)
	{
		m_collapseOperation = pCollapse;
	}

	public synchronized boolean isCollapsing()
	{
		return (null != m_collapseOperation);
	}
	
	public synchronized void clearCollapsing()
	{
		m_collapseOperation = null;
	}	
	
	public ScriptDocListener(ScriptEditorPanel pscript)
	{
		// Every callback dereferences m_script, so a null panel is rejected at construction.
		if (null == pscript)
		{
			throw new IllegalArgumentException("An script must exists.");
		}
		m_script = pscript;
	}
	
	public void changedUpdate(DocumentEvent e)
	{
		if (!isCollapsing())
		{
		  m_script.setDirty(true);
		}
	}

	public void insertUpdate(DocumentEvent e)
	{
		if (!isCollapsing())
		{
		  try
		  {
		    // Repaint comes before setDirty; an exception in either one is logged and does not
		    // reach the document.
		    m_script.repaint();
		    m_script.setDirty(true);
		  }
		  catch (Exception ex)
		  {
			  LOG.error("Issue after update", ex);
		  }
		  finally
		  {
			  clearCollapsing();
		  }
  	    }
    }

	public void removeUpdate(DocumentEvent e)
	{
		if (!isCollapsing())
		{
		    MyUndoableEditListener undoList = m_script.getMyUndoListener();
		    CollapseRepeated collapseGroup = null;
		    // A null undo listener and a non-grouping listener are treated alike: the runnable
		    // gets no group and does not end one.
		    if (null != undoList && undoList.isGrouping())
		    {
		    	collapseGroup = undoList.getRepeatEvent();
		    }
		    LetInvokeScript runnableToInvoke = new LetInvokeScript(m_script, e.getOffset(), collapseGroup, true);
		    // Deferred because a Swing document cannot be changed from inside its own listener
		    // notification; the collapse runs after the removal has finished notifying.
		    SwingUtilities.invokeLater(runnableToInvoke);
	    }
    }	
}
