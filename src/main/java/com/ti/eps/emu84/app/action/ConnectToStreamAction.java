/*
 * Lets the user choose a file and sends the emulator's link-port output to it. The chosen file is
 * opened as a FileOutputStream, wrapped in a TIStream and handed to the emulator's
 * ConnectToStream. The stream connected last is kept in m_out and is closed only after a new
 * connection call has returned, so each run replaces the earlier target file.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.link.TIStream;
import com.ti.util.Logger;
import com.ti.util.TIOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Connects the calculator's link port to a stream writing to a file the user chooses.
 */
public class ConnectToStreamAction extends ACAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(ConnectToStreamAction.class);
    protected static final String ACTIONID = "ConnectToStream";
    protected IApplicationMain main;
    /**
     * Null until the first connection succeeds; after that it holds the stream that was last
     * handed to the emulator.
     */
    private OutputStream m_out = null;

    public ConnectToStreamAction(JFrame parentFrame, IApplicationMain main) {
        super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
        this.main = main;
    }

    @Override
    public void action(ActionEvent e) {
        TIFileChooser fc = new TIFileChooser(null, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), parentFrame);
        fc.setDialogTitle((String) getValue(NAME));
        // Cancelling the dialog leaves the current connection and m_out unchanged.
        if (JFileChooser.APPROVE_OPTION != fc.showDialog(parentFrame)) {
            return;
        }
        File file = fc.getSelectedFile();
        try {
            OutputStream out = new FileOutputStream(file);
            main.getEmuPane().getEmulator().ConnectToStream(new TIStream(out));
            // The old stream is closed only after the emulator has been given the new one.
            if (null != m_out) {
                m_out.close();
            }
            m_out = out;
        } catch (IOException ex) {
            // An IOException from opening the new file or closing the old stream is logged and
            // shown as a save-location error; when opening fails, m_out keeps the old stream.
            LOG.error("Can't connect to the stream " + file, ex);
            TIOptionPane.showMessageDialog(parentFrame, getAppResources().getString("Error.CantSaveToLocation", "###"),
                    (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
        }
    }
}
