/*
 * Shows a dialog with a single progress bar and, if made cancelable before it is shown, a cancel
 * button. Progress updates from any thread are queued to the Swing event thread. A click on the
 * button sets a volatile flag that a worker can poll through hasBeenCanceled.
 */
package com.ti.util;

import com.ti.eps.emu84.app.ResourceManagement;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Progress dialog
 */
public class ProgressDialog extends JDialog {
	protected JProgressBar m_progbar = new JProgressBar();
	protected int m_progress = 0;
	protected boolean m_cancelable = false;
	/**
	 * Volatile because the event thread sets it while a worker thread reads it.
	 */
	protected volatile boolean m_beenCanceled = false;
	protected JButton m_cancelBtn = null;
	
	public ProgressDialog(Frame parent, boolean modal, int min, int max) {
		super(parent, modal);
		m_progbar.setMinimum(min);
		m_progbar.setMaximum(max);
		// Starts indeterminate, so min and max have no visible effect until
		// setIndeterminate(false) is called.
		m_progbar.setIndeterminate(true);
		getContentPane().add(m_progbar, BorderLayout.CENTER);
		setSize(450, 100);
		setLocationRelativeTo(parent);
		
		// set a default close operation of do nothing
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	public void setCancelable(boolean cancelable) {
		m_cancelable = cancelable;
	}
	public void setIndeterminate(boolean newValue) {
		m_progbar.setIndeterminate(newValue);
	}
	public void setProgress(int progress) {
		m_progress  = progress;
		// The Runnable reads the field when it runs, not when it was queued, so several quick
		// calls each display the latest value.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_progbar.setValue(m_progress);
			}
		});
	}
	public boolean hasBeenCanceled() {
		return m_beenCanceled;
	}
	public void show() {
		// The button is built only here, so setCancelable has an effect only if it is called
		// before show.
		if (m_cancelable) {
			JPanel panel = new JPanel();
    		m_cancelBtn = new JButton(ResourceManagement.getResources().getString("Prompt.Cancel"));
    		panel.add(m_cancelBtn);
    		getContentPane().add(panel, BorderLayout.SOUTH);
    		m_cancelBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					m_beenCanceled = true;
					// Disabling the button after the first click leaves the flag set and shows the
					// cancelling text until the worker stops.
					m_cancelBtn.setEnabled(false);
            		m_cancelBtn.setText(ResourceManagement.getResources().getString("Prompt.Cancelling"));
				}
			});
		}
		super.show();
	}
}
