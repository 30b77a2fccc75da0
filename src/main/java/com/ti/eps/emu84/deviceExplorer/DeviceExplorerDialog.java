package com.ti.eps.emu84.deviceExplorer;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Window listing the variables of the calculator; the list follows each key press on the calculator.
 */
public class DeviceExplorerDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(DeviceExplorerDialog.class);

    private DeviceTableModel m_model;
    private final ActionListener m_keyDoneListener = e -> SwingUtilities.invokeLater(this::refresh);

    public DeviceExplorerDialog(JFrame owner, TIEmulator emu) {
        super(owner, ResourceManagement.getResources().getString("DeviceExplorer.Title", "###"), false);
        m_model = new DeviceTableModel(emu);
        JTable table = new JTable(m_model);
        table.setAutoCreateRowSorter(true);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        setSize(new Dimension(420, 300));
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        EmuPane.emulatorKeyPressDoneSource.addActionListener(m_keyDoneListener);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                EmuPane.emulatorKeyPressDoneSource.removeActionListener(m_keyDoneListener);
            }
        });
        refresh();
    }

    /** Reads the calculator's directory again. */
    private void refresh() {
        try {
            m_model.syncWithDevice();
        } catch (Exception ex) {
            LOG.error("Can't read the calculator directory.", ex);
        }
    }

}
