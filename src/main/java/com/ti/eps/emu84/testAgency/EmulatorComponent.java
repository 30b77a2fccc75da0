package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.app.EmuPane_84Bitmap;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.util.DisableKeyXMLParser;
import com.ti.util.BufferedImageUtil;
import com.ti.util.CleanStartThread;
import com.ti.util.Logger;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * Provides a number of functions for interacting with an Emulator instance.
 * Some of these functions are:
 *    - Getting the screen data.
 *    - Getting the Ans value.
 *    - Triggering key presses.
 *    - Enabling/disabling the keys.
 *    - Changing the face size, and face color.
 *    - Setting an emulator state file.
 *    - Adding listeners for key events.
 *
 */
public class EmulatorComponent
    extends JComponent implements IApplicationMain
{
    private static final Logger LOG = Logger.getInstance(EmulatorComponent.class);

    //Face size and color constants.
    public final static String SMALL = "TI84PlusEmulator_800";
    public final static String MEDIUM = "TI84PlusEmulator_1024";
    public final static String LARGE = "TI84PlusEmulator_1280";
    public final static String SILVER = "Silver";
    public final static String BLUE = "Blue";
    public final static String ORANGE = "Orange";
    public final static String PINK = "Pink";

    //Face data.
    protected static final String[] m_faceSizes =
        new String[] { SMALL, MEDIUM, LARGE };
    protected String m_defaultFaceSize = MEDIUM;
    protected static final String[] m_faceColors =
        new String[] { SILVER, BLUE, ORANGE, PINK };
    protected String m_defaultFaceColor = SILVER;

    //Emulator Panes.
    protected JFrame m_mainFrame = null;
    /**
     * The map and the current size are static, so every EmulatorComponent shares the same panes.
     * Only the first instance creates the map.
     */
    protected static HashMap m_mapEmuPanes = null;
    protected static String m_faceSize;

    /**
     * Runs once at class load, before any constructor, so these properties are already set when
     * initComponent builds the first pane. The new Properties keeps the existing system properties
     * as its defaults.
     */
    static
    {
        Properties prop = new Properties(System.getProperties());
        prop.setProperty("com.ti.emulator.security.key", "XXXX-XXXX-XXXX-XXXXX");
        prop.setProperty("com.ti.emulator.security.userOrg", "Example Org");
        System.setProperties(prop);
    }

    /**
     * Main constructor.
     *
     * @param mainFrame JFrame -- the container for the component.
     */
    public EmulatorComponent(JFrame mainFrame)
    {
        m_mainFrame = mainFrame;
        initComponent();
    } //Constructor.

    /**
     * Sets the container for this component.  Useful if you create
     * your EmulatorComponent as a bean.
     *
     * @param mainFrame JFrame the container.
     */
    public void setContainer(JFrame mainFrame)
    {
        m_mainFrame = mainFrame;
    } //setContainer.

    /**
     * Sets the face size of the Emulator face.
     *
     * @param faceSize String -- the size to set.
     */
    public synchronized void setFaceSize(String faceSize)
    {
        // Both panes are looked up before anything is removed. An unknown size returns early and
        // leaves the current face in place.
        EmuPane oldEmuPane = (EmuPane) m_mapEmuPanes.get(m_faceSize);
        EmuPane newEmuPane = (EmuPane) m_mapEmuPanes.get(faceSize);

        if (newEmuPane == null)
            return;

        //Remove all previous components from this Emulator Frame.
        int count = this.getComponentCount();
        Object obj = null;
        // remove(i) shifts later components down by one. Stepping i and count back keeps the next
        // component from being skipped. For example, if panes sit at 0 and 1, removing 0 moves the
        // second to 0.
        for (int i = 0; i < count; i++)
        {
            obj = this.getComponent(i);

            if (obj instanceof EmuPane)
            {
                this.remove(i);
                i--;
                count--;
            }
        }

        // If the same size is requested again, the pane is re-added and laid out without moving
        // listeners or changing m_faceSize.
        if (newEmuPane.equals(oldEmuPane))
        {
            this.add(newEmuPane);
            newEmuPane.updateDisabledKeys(true);

            this.validate();
            newEmuPane.resetSize();
            this.resetSize();

            return;
        }
        else
            m_faceSize = faceSize;

        // The color carries over to the new size. Key listeners move from the old pane to the new
        // one, so they are not left on both.
        if (oldEmuPane != null)
        {
            newEmuPane.setFaceColor(oldEmuPane.getFaceColor());
            oldEmuPane.removeKeyPressListenerFromImageButtons();
        }
        newEmuPane.addKeyPressListenerToImageButtons();

        this.add(newEmuPane);
        newEmuPane.updateDisabledKeys(true);

        this.validate();
        newEmuPane.resetSize();
        this.resetSize();
        return;
    } //setFaceSize().

    /**
    * Sets the face color of the Emulator face.
    *
    * @param faceColor String -- the color to set.
    */
    public void setFaceColor(String faceColor)
    {
        this.getEmuPane().setFaceColor(faceColor);
    } //setFaceColor().

    /**
     * Enables all keys on the face of the emulator.
     */
    public void enableAllKeys()
    {
        this.getEmuPane().enableAllKeys();
    } //enableAllKeys().

    /**
     * Disables the keys specified in the file passed.  The file is
     * expected to be an XML file in the format validated by the
     * DisableKeys.dtd schema.
     *
     * @param disableKeysXMLPath String -- the path of the XML file.
     * @throws SAXException -- thrown if the XML file could not be successfully parsed.
     * @throws IOException -- thrown if the file could not be read.
     */
    public void disableKeys(String disableKeysXMLPath)
        throws SAXException, IOException
    {
        TIEmulator84VirtualKey[] array =
            DisableKeyXMLParser.xmlToDisableKeyArray(disableKeysXMLPath);
        if (array != null)
            this.getEmuPane().disableKeys(array);
    } //disableKeys().


    /**
     * Loads the calculator state from the file passed.  The file
     * must be a valid TI84 calculator state file.
     *
     * @param calcStateFile File -- the state file to load in.
     * @throws FileNotFoundException -- occurs if the file is not found or readable.
     * @throws LoadStateException -- occurs if the state could not be restored from the file, and no default was found..
     */
    public void loadState(File calcStateFile)
        throws FileNotFoundException, LoadStateException
    {
        // A null file means the default emulator state.
        if (calcStateFile == null)
            this.getEmuPane().LoadDefaultEmulatorState();
        else
        {
            TIEmulator emuCore = this.getEmuPane().getEmulator();

            // Both failure kinds show a dialog and return before the emulator is resumed.
            try
            {
                emuCore.RestoreState(calcStateFile);
            }
            catch (RuntimeException re)
            {
                JOptionPane.showMessageDialog(null, "Please verify that you have selected a valid state file.\n Load state file failed.");
                return;
            }
             catch (java.io.IOException re)
             {
                 JOptionPane.showMessageDialog(null, "Please verify that you have selected a valid state file.\n Load state file failed.");
                return;
             }
             // Continue runs first so that the ON press and release reach a running emulator.
             emuCore.Continue();
	     emuCore.PushKeyDown(TIEmulator84Key.ON);
	     emuCore.ReleaseKey(TIEmulator84Key.ON,true);


        }

    } //loadState().

    /**
     * Adds a listener for key events on the emulator.
     *
     * @param keyListener EmulatorKeyListener
     */
    public void addEmulatorKeyListener(EmulatorKeyListener keyListener)
    {
        this.listenerList.add(EmulatorKeyListener.class, keyListener);
    } //addEmulatorKeyListener().

    /**
     * Removes a listener for key events on the emulator.
     *
     * @param keyListener EmulatorKeyListener
     */
    public void removeEmulatorKeyListener(EmulatorKeyListener keyListener)
    {
        this.listenerList.remove(EmulatorKeyListener.class, keyListener);
    } //removeEmulatorKeyListener().

    /**
     * Gets the value stored in the Ans variable on the calculator.
     *
     * @return Object -- the Ans value.
     */
    public Object getAns()
    {
        return this.getEmuPane().getEmulator().getAns();
    } //getAns().

    /**
     * Gets the current screen data.
     *
     * @return BufferedImage
     */
    public BufferedImage getScreen()
    {
        BufferedImage orig = this.getEmuPane().getEmulator().GetScreenNoCursor();
        // This assumes the screen image is backed by a byte buffer; any other buffer type fails
        // the cast.
        DataBufferByte databuf = (DataBufferByte)orig.getRaster().getDataBuffer();
        byte dataBytes[] = databuf.getData();
        int len = dataBytes.length;

        //On some Mac OS X JVMs, the bit order of the bytes in the data
        //buffer needs to be switched.
        boolean isMacTenTwo = BufferedImageUtil.isMacTenTwo();
        // The bits are switched in orig's own backing array before the copy is taken, so the
        // returned copy carries the switched order.
        if(isMacTenTwo)
        {
          for(int i=0; i < len; i++)
          {
              byte oldByte = dataBytes[i];
              byte newByte = BufferedImageUtil.switchBitOrder(oldByte);

              dataBytes[i] = newByte;
          }
        }

        return BufferedImageUtil.copy(orig);

    } //getScreen().

  /**
   * Triggers a key press and release for the key passed in.
   * @param key TIEmulatorKey
   */
  public void clickKey(TIEmulatorKey key)
  {
    // Press and then release, in that order, to form one click.
    this.getEmuPane().pushKeyDown(key);
    this.getEmuPane().releaseKey(key);
  } //clickKey().

    /**
     * Returns the EmuPane representing the calculator face.
     *
     * @return EmuPane
     */
    public synchronized EmuPane getEmuPane()
    {
        // Returns null when no pane is stored for the current size.
        return (EmuPane) m_mapEmuPanes.get(m_faceSize);
    } //getEmuPane().

    //Emulator Operations.
    public void ResetEmulator()
    {
        try
        {
            // Passing null loads the default state. Failures are only logged.
            loadState(null);
        }
        catch (Exception e)
        {
            LOG.error("Default emulator state couldn't be loaded.", e);
        }
    } //ResetEmulator().


    //Unimplemented methods.
    public void resetSize()
    {}

    public void exitApp()
    {}

    public JFrame getMainFrame()
    {
     return m_mainFrame;
    }

    //Initializes the component.
    protected void initComponent()
    {
        //Set the layout.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        EmuPane emupane = null;

        // If the default face cannot be built, the method returns here, and the dispatcher and
        // listeners below are not added.
        try
        {
            //Initialize the default face size of the emulator.
            emupane = new EmuPane_84Bitmap(this, m_defaultFaceSize,
                                           m_defaultFaceColor, false);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return;
        }

        //Map of data for each face size.
        if (m_mapEmuPanes == null)
        {
            m_mapEmuPanes = new HashMap();
            m_mapEmuPanes.put(m_defaultFaceSize, emupane);
        }

        //Set the size of the emulator screen.
        this.setFaceSize(m_defaultFaceSize);

        // This must come after setFaceSize, since the reset reaches the emulator through
        // getEmuPane.
        this.ResetEmulator();

        /**
         * Add a KeyEventDispatcher to manage Key Events from the
         * local keyboard.
         */
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // Only events from this component's descendants are forwarded. Returning false lets normal
        // dispatch continue, so the focused component still gets the event.
        kfm.addKeyEventDispatcher(new KeyEventDispatcher()
        {
            public boolean dispatchKeyEvent(KeyEvent e)
            {
   	        Component originatingComp = e.getComponent();

                if ((originatingComp != null) &&
                    EmulatorComponent.this.isAncestorOf(originatingComp))
   	          EmuPane.keyPressMediatorSource.fireActionPerformed(new ActionEvent(e, e.getID(), ""));

   	        return false;
            }
        }); //Broadcast KeyEvents from this component's descendants to the keyPressMediatorSource.



        /**
         * Generate the EmuPane's for the other face sizes, to be displayed,
         * if the user switches the face size, or if auto switch of the
         * faces occurs due to resizing of a window.
         */
        new CleanStartThread()
        {
            public void run()
            {
                try
                {
                    // Holding the lock on this makes setFaceSize and getEmuPane on this instance
                    // wait until the other sizes exist.
                    synchronized (EmulatorComponent.this)
                    {
                        // The size check skips the work when the shared map already holds every
                        // size, as when another instance filled it.
                        if (EmulatorComponent.m_mapEmuPanes.size() < EmulatorComponent.m_faceSizes.length)
                        {
                            for (int idx = 0; idx < EmulatorComponent.m_faceSizes.length; idx++)
                            {
                                // The default size is already in the map from initComponent, so
                                // only the others are built here.
                                if (!(EmulatorComponent.m_faceSizes[idx].compareTo(EmulatorComponent.this.m_defaultFaceSize) == 0))
                                {
                                    EmuPane emupane = new EmuPane_84Bitmap(EmulatorComponent.this, EmulatorComponent.m_faceSizes[idx],
                                        EmulatorComponent.this.
                                        m_defaultFaceColor, false);
                                    EmulatorComponent.m_mapEmuPanes.put(
                                        EmulatorComponent.
                                        m_faceSizes[idx], emupane);
                                }
                            }

                        } //if
                    } //sync
                }
                catch (Exception e)
                {
                    // On failure, sizes not yet built stay absent, and setFaceSize ignores them.
                    LOG.error("Faces of the other sizes couldn't be created.", e);
                }
            } // run()

        }.start(); //initialize EmuPane threads.

        // The source is static, so every instance adds its own listener. Only TIEmulatorKey
        // sources are forwarded.
        EmuPane.emulatorKeyPressDoneSource.addActionListener(
          new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            if (e.getSource() instanceof TIEmulatorKey)
            {
              fireEmulatorKeyEvent((TIEmulatorKey)e.getSource());
            }
          }
        });

    } //initComponent().

    protected void fireEmulatorKeyEvent(TIEmulatorKey key)
    {
        EmulatorKeyListener[] listeners =
            this.listenerList.getListeners(EmulatorKeyListener.class);

        for(int i=0; i < listeners.length; i++)
            listeners[i].keyPressed(key);
    } //fireEmulatorKeyEvent().

    public void getLicenseStatus() {
    }
}
