/*
 * Runs one collapse-after-delete on the script editor panel, logs any failure, and then optionally
 * ends the current undo group before waking any thread waiting on this object. ScriptDocListener
 * posts it to the Swing event thread after a removal; callAndWait instead runs it on a new thread
 * and blocks until that thread ends.
 */
package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.app.ScriptEditorPanel;
import com.ti.util.Logger;

public class LetInvokeScript implements Runnable
{
	
  private static final Logger LOG = Logger.getInstance(LetInvokeScript.class);
	
  ScriptEditorPanel m_script = null;
  CollapseRepeated m_collapse = null;
  /**
   * True means run() ends the undo group it was given; the two-argument constructor keeps this
   * default but also has no group, so nothing is ended.
   */
  boolean m_stopGrouping = true;
  int m_offset=-1;
  
  public LetInvokeScript(ScriptEditorPanel script, int offset)
  {
	m_script = script;
	m_offset = offset;
  }
  
  public LetInvokeScript(ScriptEditorPanel script, int offset, CollapseRepeated collapse, boolean stopGrouping)
  {
	m_script = script;
	m_offset = offset;
	m_collapse = collapse;
	m_stopGrouping = stopGrouping;
  }	
	
  public void run()
  {
		synchronized (this) {
	      try
	      {
	      	 // The offset is where the removed text began.
	      	 m_script.collapseAfterDelete(m_offset, m_collapse);
	      }
	    catch (Exception ex)
	      {
	      	  LOG.error("Issue when collapsing after delete.", ex);
	      }
	      finally
	      {
	      	 // In finally so the group is closed even when the collapse throws; otherwise later
	      	 // edits would keep being routed into the open group.
	      	 if (null != m_collapse && m_stopGrouping)
	      	 {
	      		m_collapse.fireUndoEnd();
	      	 }
	      	 // Runs while holding this object's lock, which the enclosing synchronized block
	      	 // provides; without it notify() would throw IllegalMonitorStateException.
	      	 notify();
	      }
		}	
  }

  public static void callAndWait(LetInvokeScript thisInstance)
  {
		try 
		{
			if (null != thisInstance)
			{
			   Thread executeThread = new Thread (thisInstance);
			   executeThread.start ();
			   synchronized (executeThread) 
			   {
				 try 
				 {
					// Blocks the caller until run() has returned; an interrupt ends the wait early
					// and is ignored.
					executeThread.join ();
				 }
				 catch (InterruptedException e) 
				 {}
			   }
			}	
		} 
		catch (Exception ex)
		{
			LOG.error("Issue while executing other thread collapse action.", ex);
		}
   }
}
