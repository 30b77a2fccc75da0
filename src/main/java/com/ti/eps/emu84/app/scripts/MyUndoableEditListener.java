/*
 * Routes Swing undoable edits either to the shared UndoManager or, while a CollapseRepeated group
 * is open, into that group's UndoableSet. UndoableTIInitEnd marker edits open and close the group:
 * an init marker stores the group, and an end marker clears it and fires the group's set event.
 * Marker edits are never added to the manager. The methods synchronize on the listener so the
 * current group is read and written consistently across threads.
 */
package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.util.Logger;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class MyUndoableEditListener implements UndoableEditListener 
{
  private static final Logger LOG = Logger.getInstance(MyUndoableEditListener.class);
  protected UndoManager m_Undo = null;
  /**
   * Null means no group is open and edits go straight to the UndoManager.
   */
  CollapseRepeated m_currRepeatEvent = null;
  
  public MyUndoableEditListener(UndoManager undo)
  {
	m_Undo = undo;
  }	
  
  public synchronized void undoableEditHappened(UndoableEditEvent e) 
  {
	try
	{  
	  UndoableEdit temp = e.getEdit();
	  if (temp instanceof UndoableTIInitEnd)
	  {
		UndoableTIInitEnd undoInitEnd = (UndoableTIInitEnd)temp;
		if (undoInitEnd.isInit())
		{
		  // Every later edit is collected into this group until the matching end marker arrives.
		  setRepeatEvent(undoInitEnd.getCollapse());
		  return;	
		}
		else if (undoInitEnd.isEnd())
		{
		  setRepeatEvent(null);
		  // The group is cleared before its set event is fired, so edits produced while handling
		  // that event go to the UndoManager.
		  undoInitEnd.getCollapse().fireUndoSetEvent();
		  return;	
		}
	  }	
		  
	  if (null == getRepeatEvent())
      {
	    // Only ungrouped edits refresh the undo and redo actions; grouped edits leave their state
	    // unchanged until the group is handled.
	    m_Undo.addEdit(temp);
	    ApplicationMainForm.getUndoAction().updateUndoState(m_Undo);
	    ApplicationMainForm.getRedoAction().updateRedoState(m_Undo);
      }
	  else
	  {
		UndoableSet tempUndo = getRepeatEvent().getUndoSet();
		// If the open group has no UndoableSet, the edit is not recorded anywhere.
		if (null != tempUndo)
		{
		   tempUndo.addAction(temp);	
		}
	  }	
	}  
	catch (Exception ex)
	{
		LOG.error("Undo Issue", ex);
	}	
  }
  
  public synchronized void setRepeatEvent(CollapseRepeated collapse)
  {
	m_currRepeatEvent = collapse;
  }	
  
  public synchronized CollapseRepeated getRepeatEvent()
  {
	return m_currRepeatEvent  ;
  }	
  
  public synchronized boolean isGrouping()
  {
	return (null != m_currRepeatEvent);
  }	
	
  
}
