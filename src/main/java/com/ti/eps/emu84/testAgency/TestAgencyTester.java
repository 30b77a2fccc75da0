package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu.TIEmulatorKey;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class is TestAgency Tester
 * 
 * 
 */
@SuppressWarnings("serial")
public class TestAgencyTester extends JFrame {

    protected EmulatorComponent m_emuComp = null;
    protected TestAgencyControlPanel m_controlPanel = null;

    public TestAgencyTester() {

        setTitle("TI-84 Test Agency Tester");

        // Closing this frame ends the JVM, including any frames opened with New.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        m_emuComp = new EmulatorComponent(this);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_emuComp, BorderLayout.EAST);

        // The control panel needs the component at construction, and setTester lets New remove
        // that component from this frame.
        m_controlPanel = new TestAgencyControlPanel(m_emuComp);
        getContentPane().add(m_controlPanel, BorderLayout.CENTER);

        m_controlPanel.setTester(this);
        // Key history is fed only by the component created here.
        m_emuComp.addEmulatorKeyListener( new EmulatorKeyListener(){

		public void keyPressed(TIEmulatorKey key) {
			m_controlPanel.appendToKeyHistory(key);
		}});
        
        pack();

        setVisible(true);
        
        // Installed last, once the window is built and shown. It applies to the whole JVM from
        // then on.
        System.setSecurityManager(new ClipboardSecurityManager());
        
    }

    /**
     * Main method
     * 
     * @param args
     */
    public static void main(final String args[]) {

        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI(args);
            }
        });
    }

    /**
     * Create the GUI and show it. For thread safety, this method should be
     * invoked from the event-dispatching thread (unless the application
     * proclaims otherwise).
     */
    private static void createAndShowGUI(final String args[]) {
        // Set the look and feel.
        try {
            // The look and feel is set before any component exists. If this fails, the current
            // look and feel stays and only a stack trace is printed.
            UIManager.setLookAndFeel(UIManager
                    .getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        new TestAgencyTester();

    }

}
