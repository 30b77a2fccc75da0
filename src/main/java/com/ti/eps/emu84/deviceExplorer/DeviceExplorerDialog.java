/*
 * Shows the face emulator's variables in a non-modal dialog with a sortable table backed by a
 * DeviceTableModel. Two listeners keep the table current. After each key press, a refresh is
 * queued. When the pane's emulator property changes, a new model is built for the new emulator and
 * swapped into the table. Both listeners are removed in windowClosed, so a closed dialog is no
 * longer notified.
 */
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
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Window listing the variables of the calculator on the face; the list follows each key press and
 * each change of the face's emulator.
 */
public class DeviceExplorerDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(DeviceExplorerDialog.class);

    private DeviceTableModel m_model;
    private JTable m_table;
    /**
     * Queues refresh on the Swing event thread, whatever thread fires the key-done event.
     */
    private final ActionListener m_keyDoneListener = e -> SwingUtilities.invokeLater(this::refresh);
    private final PropertyChangeListener m_emulatorListener = e -> {
        // The property's new value must be a TIEmulator, or the cast throws. The old model is
        // dropped rather than reused.
        m_model = new DeviceTableModel((TIEmulator) e.getNewValue());
        m_table.setModel(m_model);
        refresh();
    };

    public DeviceExplorerDialog(JFrame owner, final EmuPane emuPane) {
        super(owner, ResourceManagement.getResources().getString("DeviceExplorer.Title", "###"), false);
        m_model = new DeviceTableModel(emuPane.getEmulator());
        m_table = new JTable(m_model);
        // With auto-created sorting, each later setModel also installs a fresh sorter, so a swap
        // of emulators resets the sort order.
        m_table.setAutoCreateRowSorter(true);
        getContentPane().add(new JScrollPane(m_table), BorderLayout.CENTER);
        setSize(new Dimension(420, 300));
        setLocationRelativeTo(owner);
        // Disposing on close is what makes windowClosed fire, which runs the listener removal
        // below.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The key-done source is static and shared, so it keeps this dialog reachable until the
        // listener is removed on close.
        EmuPane.emulatorKeyPressDoneSource.addActionListener(m_keyDoneListener);
        emuPane.addPropertyChangeListener(EmuPane.EMULATOR_PROPERTY, m_emulatorListener);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                EmuPane.emulatorKeyPressDoneSource.removeActionListener(m_keyDoneListener);
                emuPane.removePropertyChangeListener(EmuPane.EMULATOR_PROPERTY, m_emulatorListener);
            }
        });
        // Fills the table once before the first key press or emulator change.
        refresh();
    }

    /** Reads the calculator's directory again. */
    private void refresh() {
        // Any exception is logged and swallowed, so a failed read does not propagate into the
        // listener that called refresh.
        try {
            m_model.syncWithDevice();
        } catch (Exception ex) {
            LOG.error("Can't read the calculator directory.", ex);
        }
    }

}
