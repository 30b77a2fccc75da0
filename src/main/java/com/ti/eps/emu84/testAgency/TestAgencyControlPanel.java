/*
 * Builds a vertical stack of bordered Swing control rows that drive one EmulatorComponent:
 * visibility and a New emulator window, face size, face colour, key enabling, state reset and
 * load, reading Ans, grabbing the screen, and a key history log. The constructor calls one init
 * method per row, and each adds its panel and wires anonymous listeners. Those listeners read the
 * m_emuComp field when they fire, so replacing it through New retargets every control at once. A
 * frame that owns this panel should call setTester so New can remove the old component, and
 * appendToKeyHistory needs the text pane that initKeyHistory creates.
 */
package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.util.StringConverter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import org.xml.sax.SAXException;

/**
 * This control panel contains all of the testing components that are used by
 * TestAgency.
 * 
 * 
 */
public class TestAgencyControlPanel extends JPanel {

    /**
     * Every listener reads this field at event time instead of capturing a copy, which is why
     * swapping it in the New handler moves all controls to the new emulator.
     */
    protected EmulatorComponent m_emuComp = null;
    /**
     * Stays null until setTester is called; while null, New leaves the old component where it is.
     */
    protected TestAgencyTester m_tester = null;

    /**
     * Each constant serves both as a button label and as the action command the listeners compare
     * against, so one edit changes both and they stay matched.
     */
    protected static String HIDE_CMD = "Hide";
    protected static String SHOW_CMD = "Show";
    protected static String NEW_CMD = "New";
    protected static String SMALL_CMD = "Small";
    protected static String MEDIUM_CMD = "Medium";
    protected static String LARGE_CMD = "Large";
    protected static String ENABLE_ALL_CMD = "Enable All Keys";
    protected static String LOAD_CONFIG_CMD = "Load Key Configuration";
    protected static String GET_ANS_CMD = "Get ANS";
    protected static String GET_SCREEN_CMD = "Get Screen";
    protected static String RESET_STATE_CMD = "Reset Emulator State";
    protected static String LOAD_STATE_CMD = "Load Emulator State";

    /**
     * Created by initKeyHistory, the last init step, and null before it runs.
     */
    protected JTextPane m_keyHistoryPanel = null;

    public TestAgencyControlPanel(EmulatorComponent emuComp) {
        m_emuComp = emuComp;

        // A vertical BoxLayout stacks the rows in the order the init methods add them below.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // The call order sets the row order, and initScreenControls reads the emulator's screen
        // immediately, so emuComp must already be usable here.
        initHideShowButtons();
        initSizeButtons();
        initColorButtons();
        initEnableDisableKeysControls();
        initStateControls();
        initAnsControls();
        initScreenControls();
        initKeyHistory();
    }

    /**
     * replaceSelection inserts at the caret, so the caret is first moved to the document end;
     * otherwise a click or selection in the pane would place or overwrite text there. A key whose
     * toString is X appends "[X] ".
     */
    public void appendToKeyHistory(TIEmulatorKey key) {
        m_keyHistoryPanel.setCaretPosition(m_keyHistoryPanel.getDocument()
                .getLength());
        m_keyHistoryPanel.replaceSelection("[" + key.toString() + "] ");

    }

    public void setTester(TestAgencyTester t) {
        m_tester = t;
    }

    protected void initHideShowButtons() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());
        // Only Hide and Show join the group and are mutually exclusive; New is an ordinary button.
        ButtonGroup btnGroup = new ButtonGroup();

        JRadioButton hide = new JRadioButton(HIDE_CMD);
        panel.add(hide);
        btnGroup.add(hide);

        JRadioButton show = new JRadioButton(SHOW_CMD);
        panel.add(show);
        btnGroup.add(show);

        JButton new_emu = new JButton(NEW_CMD);
        panel.add(new_emu);

        add(panel);

        // One listener serves all three buttons and branches on the action command.
        ActionListener hideShowActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals(HIDE_CMD)) {
                    m_emuComp.setVisible(false);
                } else if (e.getActionCommand().equals(SHOW_CMD)) {
                    m_emuComp.setVisible(true);
                } else if (e.getActionCommand().equals(NEW_CMD)) {
                    // New opens a separate frame holding a fresh EmulatorComponent, packs it, then
                    // forces it to 450 by 788 pixels over the packed size.
                    JFrame f = new JFrame();
                    EmulatorComponent newEmuComp = new EmulatorComponent(f);
                    f.getContentPane().add(newEmuComp);
                    f.pack();
                    f.setVisible(true);
                    f.resize(new Dimension(450, 788));

                    // The old component is removed from the tester frame and validate lays that
                    // frame out again without it; the new component stays in its own frame, and
                    // the field is then reassigned so later actions target it.
                    if (m_tester != null) {
                        m_tester.remove(m_emuComp);
                        m_tester.validate();
                    }
                    m_emuComp = newEmuComp;
                }
            }
        };

        hide.addActionListener(hideShowActionListener);
        show.addActionListener(hideShowActionListener);
        new_emu.addActionListener(hideShowActionListener);

        // setSelected changes only the selection state and fires no action event, so the
        // emulator's visibility is not touched here.
        show.setSelected(true);
    }

    protected void initSizeButtons() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());
        ButtonGroup sizeBtnGroup = new ButtonGroup();

        JRadioButton small = new JRadioButton(SMALL_CMD);
        panel.add(small);
        sizeBtnGroup.add(small);

        JRadioButton medium = new JRadioButton(MEDIUM_CMD);
        panel.add(medium);
        sizeBtnGroup.add(medium);

        JRadioButton large = new JRadioButton(LARGE_CMD);
        panel.add(large);
        sizeBtnGroup.add(large);

        add(panel);

        // Each size command passes a fixed face name to setFaceSize, and then the window holding
        // the emulator is validated so its layout is recomputed.
        ActionListener sizeActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals(SMALL_CMD)) {
                    m_emuComp.setFaceSize("TI84PlusEmulator_800");
                } else if (e.getActionCommand().equals(MEDIUM_CMD)) {
                    m_emuComp.setFaceSize("TI84PlusEmulator_1024");
                } else if (e.getActionCommand().equals(LARGE_CMD)) {
                    m_emuComp.setFaceSize("TI84PlusEmulator_1280");
                }
                m_emuComp.getTopLevelAncestor().validate();
            }

        };

        small.addActionListener(sizeActionListener);
        medium.addActionListener(sizeActionListener);
        large.addActionListener(sizeActionListener);

        // Medium is only marked as the initial choice; no action event fires, so setFaceSize is
        // not called during construction.
        medium.setSelected(true);
    }

    protected void initColorButtons() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());
        ButtonGroup colorBtnGroup = new ButtonGroup();

        JRadioButton silver = new JRadioButton("Silver");
        panel.add(silver);
        colorBtnGroup.add(silver);

        JRadioButton blue = new JRadioButton("Blue");
        panel.add(blue);
        colorBtnGroup.add(blue);

        JRadioButton orange = new JRadioButton("Orange");
        panel.add(orange);
        colorBtnGroup.add(orange);

        JRadioButton pink = new JRadioButton("Pink");
        panel.add(pink);
        colorBtnGroup.add(pink);

        add(panel);

        // The button label itself is passed as the face colour, so renaming a colour button
        // changes the value the emulator receives.
        ActionListener colorActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_emuComp.setFaceColor(e.getActionCommand());
            }
        };

        silver.addActionListener(colorActionListener);
        blue.addActionListener(colorActionListener);
        orange.addActionListener(colorActionListener);
        pink.addActionListener(colorActionListener);

        // Silver is marked as the default without calling setFaceColor.
        silver.setSelected(true);
    }

    protected void initEnableDisableKeysControls() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());

        JButton enableAll = new JButton(ENABLE_ALL_CMD);

        JButton loadDisableKeysXML = new JButton(LOAD_CONFIG_CMD);

        panel.add(enableAll);
        panel.add(loadDisableKeysXML);
        
        add(panel);

        enableAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_emuComp.enableAllKeys();
            }
        });

        // The chooser is modal; only an approved choice passes the file's absolute path to
        // disableKeys, and a cancel does nothing.
        loadDisableKeysXML.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                if (chooser
                        .showOpenDialog(TestAgencyControlPanel.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        m_emuComp.disableKeys(chooser
                                .getSelectedFile().getAbsolutePath());
                    } catch (SAXException e1) {
                        // Parse and read failures are both reported as the exception class and
                        // message on two lines, and the current key settings stay as they are.
                        JOptionPane.showMessageDialog(
                                TestAgencyControlPanel.this, e1.getClass()
                                        .toString()
                                        + "\n" + e1.getMessage());
                    } catch (IOException e1) {
                        JOptionPane.showMessageDialog(
                                TestAgencyControlPanel.this, e1.getClass()
                                        .toString()
                                        + "\n" + e1.getMessage());
                    }
                }
                
            }
        });

    }

    protected void initStateControls() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());

        JButton resetState = new JButton(RESET_STATE_CMD);
        JButton loadState = new JButton(LOAD_STATE_CMD);

        panel.add(resetState);
        panel.add(loadState);
        
        add(panel);

        resetState.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset goes straight to the emulator with no confirmation dialog.
                m_emuComp.ResetEmulator();
            }
        });

        loadState.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JFileChooser chooser = new JFileChooser();
                if (chooser
                        .showOpenDialog(TestAgencyControlPanel.this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        // Here the File itself is passed, not a path, and any Exception from
                        // loading is shown in the same two-line dialog.
                        m_emuComp.loadState(chooser.getSelectedFile());
                    } catch (Exception e1) {
                        JOptionPane.showMessageDialog(
                                TestAgencyControlPanel.this, e1.getClass()
                                        .toString()
                                        + "\n" + e1.getMessage());
                    }
                }
            }
        });
    }

    protected void initAnsControls() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());

        JButton getAns = new JButton(GET_ANS_CMD);
        panel.add(getAns);

        // Declared final so the anonymous listener can use it; 25 columns sets only its preferred
        // width.
        final JTextField theAns = new JTextField();
        theAns.setColumns(25);
        panel.add(theAns);

        add(panel);

        getAns.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object ans = m_emuComp.getAns();
                // StringConverter turns whatever object getAns returns into the displayed text,
                // and each click replaces the previous value.
                theAns.setText(StringConverter.toString(ans));
            }
        });
        
        
    }

    protected void initScreenControls() {
        JPanel panel = new JPanel();
        ((FlowLayout) panel.getLayout()).setAlignment(FlowLayout.LEFT);
        panel.setBorder(BorderFactory.createEtchedBorder());

        JButton getScreen = new JButton(GET_SCREEN_CMD);
        panel.add(getScreen);

        final JLabel theScreen = new JLabel();
        panel.add(theScreen);
        // The screen is read once while building so the label shows an image from the start; each
        // Get Screen click replaces the icon with a fresh ImageIcon.
        theScreen.setIcon(new ImageIcon(m_emuComp.getScreen()));

        add(panel);

        getScreen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                theScreen.setIcon(new ImageIcon(m_emuComp.getScreen()));
            }
        });
        
        
    }

    protected void initKeyHistory() {
        JPanel panel = new JPanel();
        // BorderLayout lets the scrolling history fill the row's centre beneath its title label.
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        
        JLabel label = new JLabel("Key History", SwingConstants.CENTER);
        panel.add(label, BorderLayout.NORTH);
        
        // The pane sits inside a JScrollPane so the history can keep growing and scroll;
        // appendToKeyHistory writes into this field.
        m_keyHistoryPanel = new JTextPane();
        JScrollPane scrollPane = new JScrollPane(m_keyHistoryPanel);
        
        panel.add(scrollPane, BorderLayout.CENTER);
        
        add(panel);
    
    }
}
