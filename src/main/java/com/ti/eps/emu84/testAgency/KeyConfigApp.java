/*
 * Runs a standalone window for choosing which calculator keys to disable and saving that choice as
 * an XML file. Two KeyTreePanel instances, one for available keys and one for disabled keys, are
 * linked as buddies, so the buttons between them move selected keys from one tree to the other.
 * Saving writes the keys held by the disabled tree through DisableKeyXMLParser. Loading reads such
 * a file and rebuilds both trees from the same key list. Both file dialogs start in the last
 * directory the user browsed.
 */
package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu84.util.DisableKeyXMLParser;
import com.ti.util.TIOptionPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class KeyConfigApp
    extends JFrame
{

    private KeyTreePanel m_availTree = null;
    private KeyTreePanel m_disabledTree = null;
    private File m_lastBrowsedDirectory = null;

    private static final String INSTRUCTIONS = "To disable keys on the calculator, you may move items from the Available Keys box on the left, to the Disabled Keys box on the right.  When finished, save the state to preserve your choices.";
    private static final String SAVE_ICON_PATH = "resources/images/save.png";
    private static final String LOAD_ICON_PATH = "resources/images/open.png";
    private static final String FRAME_TITLE = "TI-84 Key Configuration";

    public KeyConfigApp()
    {
        // The whole window is built and shown from the constructor, so creating an instance is
        // enough to display it.
        initGUI();
    }

    public static void main(String[] args)
    {
        // The frame is created on the Swing event thread. The look and feel is set before
        // construction so the new components pick it up; if it cannot be set, the default look is
        // used.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                     javax.swing.UIManager.setLookAndFeel(
                         javax.swing.UIManager.getSystemLookAndFeelClassName());
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
                new KeyConfigApp();
            }
        });
    }

    /*
     * Called to initialize the GUI.
     */
    protected void initGUI()
    {
        this.setTitle(FRAME_TITLE);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        this.getContentPane().setLayout(new BorderLayout());

        //Create the toolbar.
        JPanel toolBarPane = this.createToolBar();
        this.getContentPane().add(toolBarPane, BorderLayout.PAGE_START);

        Box vbox = Box.createVerticalBox();
        this.getContentPane().add(vbox, BorderLayout.CENTER);
        vbox.add(Box.createVerticalStrut(10));
        vbox.add(this.createTreesAndButtonBox());
        vbox.add(Box.createVerticalStrut(15));

        // The trees must exist before they are linked, which is why this runs after
        // createTreesAndButtonBox; each buddy is the target that moveSelectionToBuddy sends keys
        // to.
        m_disabledTree.setTreeBuddy(m_availTree);
        m_availTree.setTreeBuddy(m_disabledTree);

        this.setSize(640, 480);
        this.setVisible(true);
    } //initGUI().

    protected JPanel createToolBar()
    {
        JToolBar toolBar = null;

        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Icons are loaded from the classpath, not the file system, so the image files must be
        // packaged beside the classes.
        JButton saveBtn = new JButton("Save Configuration",
            new ImageIcon(KeyConfigApp.class.getClassLoader().getResource(SAVE_ICON_PATH)));
        saveBtn.addActionListener(new SaveActionListener());
        JButton loadBtn = new JButton("Load Configuration",
            new ImageIcon(KeyConfigApp.class.getClassLoader().getResource(LOAD_ICON_PATH)));
        loadBtn.addActionListener(new LoadActionListener());

        toolBar.add(saveBtn);
        toolBar.add(loadBtn);


        JPanel hostPanel = new JPanel();
        hostPanel.setLayout(new BoxLayout(hostPanel, BoxLayout.X_AXIS));

        hostPanel.add(toolBar);
        hostPanel.setBorder(BorderFactory.createEtchedBorder());

        return hostPanel;
    } //createToolBar().

    protected Box box = null;
    protected JTextArea instructions = null;


    /**
     * Builds a bordered, read-only, word-wrapped text area holding the instructions, with its
     * background matched to the frame.
     */
    protected Box createInstructionBox()
    {
        box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createLineBorder(Color.RED));
        instructions = new JTextArea(INSTRUCTIONS);
        instructions.setBorder(BorderFactory.createLineBorder(Color.BLUE));
        instructions.setEditable(false);
        instructions.setBackground(this.getBackground());
        instructions.setLineWrap(true);
        instructions.setWrapStyleWord(true);
        box.add(Box.createHorizontalStrut(15));
        box.add(instructions);
        box.add(Box.createHorizontalStrut(15));

        box.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                // Invalidating and repainting on resize lets the wrapped text reflow to the new
                // width.
                box.invalidate();
                box.repaint();
                System.out.println("Called componentResized "+e.getComponent()+"\n "+instructions);
            }

        });

        return box;
    } //createInstructionBox().

    /*
    *  Creates the two tree panels and the button panel places between
    * them.
    */
    protected Box createTreesAndButtonBox()
    {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(15));
        // The flag is true for the available tree and false for the disabled tree, the same values
        // passed to resetTree and resetTreeWithExceptions below.
        m_availTree = new KeyTreePanel("Available Keys", true);
        box.add(m_availTree);
        box.add(Box.createHorizontalStrut(15));
        JPanel buttonPanel = createButtonPane();
        box.add(buttonPanel);
        box.add(Box.createHorizontalStrut(15));
        m_disabledTree = new KeyTreePanel("Disabled Keys", false);

        box.add(m_disabledTree);
        box.add(Box.createHorizontalStrut(15));

        return box;
    } //createTreesAndButtonBox().

    /*
    * Creates the buttons that go between the two JTree components.
    */
    protected JPanel createButtonPane()
    {
        JPanel hostPanel = new JPanel();
        hostPanel.setLayout(new BoxLayout(hostPanel, BoxLayout.Y_AXIS));

        JButton disable = new JButton("Disable ->");
        disable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Moves the keys selected in the available tree into the disabled tree; the enable
                // button does the reverse from the disabled side.
                m_availTree.moveSelectionToBuddy();
            }
        });

        JButton enable = new JButton("<- Enable");
        enable.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_disabledTree.moveSelectionToBuddy();
            }
        });

        JButton enableAll = new JButton("Enable All");
        enableAll.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Resetting both trees with their own flags puts every key back in the available
                // tree and empties the disabled one.
                m_availTree.resetTree(true);
                m_disabledTree.resetTree(false);
            }
        });

        hostPanel.add(disable); //add individual buttons.
        hostPanel.add(enable);
        hostPanel.add(enableAll);

        return hostPanel;
    } //createButtonPane().

    protected class SaveActionListener
        implements ActionListener
    {

        public void actionPerformed(ActionEvent e)
        {
            // A null directory, as on first use, makes the chooser open in its default directory.
            JFileChooser chooser = new JFileChooser(m_lastBrowsedDirectory);
            if(chooser.showSaveDialog(KeyConfigApp.this)==JFileChooser.APPROVE_OPTION)
            {
                  String fullPath = chooser.getSelectedFile().getAbsolutePath();
                  // The directory is remembered as soon as a file is approved, even if the user
                  // then declines to overwrite it.
                  m_lastBrowsedDirectory = chooser.getCurrentDirectory();
                  if(chooser.getSelectedFile().exists())
                  {
                      int choice = TIOptionPane.showConfirmDialog(KeyConfigApp.this, "The file "+
                          fullPath+" already exists.\nDo you want to overwrite it?",
                          "Select an Option", JOptionPane.YES_NO_OPTION);

                      // Any answer but yes, including closing the dialog, cancels the save without
                      // writing.
                      if(choice!=JOptionPane.YES_OPTION)
                         return;
                  }

                  // Only the disabled tree is saved; the available keys are whatever remains when
                  // the file is loaded again.
                  Vector keysToDisable = m_disabledTree.getKeys();
                  try {
                      DisableKeyXMLParser.keyVectorToXML(keysToDisable, fullPath);
                  }
                  catch(IOException e1) {
                      // A write failure is shown to the user, and the trees are left as they were.
                      JOptionPane.showMessageDialog(KeyConfigApp.this, e1.getMessage());
                  }
            }
        }
    }

    protected class LoadActionListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            JFileChooser chooser = new JFileChooser(m_lastBrowsedDirectory);
            if(chooser.showOpenDialog(KeyConfigApp.this)==JFileChooser.APPROVE_OPTION)
            {
                try {
                    // The directory is recorded before parsing, so it is kept even when the file
                    // cannot be read.
                    m_lastBrowsedDirectory = chooser.getCurrentDirectory();
                    Vector keysToDisable = DisableKeyXMLParser.xmlToDisableKeyVector(
                      chooser.getSelectedFile().getAbsolutePath());

                    // Both trees are rebuilt from the same list with opposite flags, so each
                    // listed key ends up on the disabled side and every other key on the available
                    // side.
                    m_availTree.resetTreeWithExceptions(true, keysToDisable);
                    m_disabledTree.resetTreeWithExceptions(false, keysToDisable);
                }
                catch(FileNotFoundException fnfe)
                {
                    // This catch comes before the general Exception handler because
                    // FileNotFoundException is a subclass and would otherwise never be reached.
                    JOptionPane.showMessageDialog(KeyConfigApp.this,
                        "The file was not found or was not readable.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
                catch(Exception excep) {
                    // Parse errors and any other failures land here with the exception's message
                    // appended. The trees stay unchanged unless the failure happened between the
                    // two reset calls.
                    JOptionPane.showMessageDialog(KeyConfigApp.this,
                        "The file could not be successfully read.\n"+excep.getMessage(), "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

}
