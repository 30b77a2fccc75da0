/*
 * Before each test an EmulatorComponent is built and shown in a JFrame on the event thread, and
 * every emulator key it reports is recorded in m_pressed. Tests press keys by clicking face
 * buttons, dispatching synthetic mouse or keyboard events on the event thread, or calling
 * clickKey, then read Ans and screen images back. After each test, keys are re-enabled,
 * image-button listeners are removed and the frame is disposed. The two TestAgencyTester tests set
 * the security manager to null and dispose their windows in finally.
 */
package com.ti.eps.emu84.testAgency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.util.DisableKeyXMLParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/** The test agency's component: its face, the PC keyboard, key configurations and emulator states. */
public class EmulatorComponentFaceTest
{
    /**
     * A fresh folder per test, deleted by the rule afterwards.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    private EmulatorComponent m_component;
    /**
     * Filled by the key listener in the order the component reports presses.
     */
    private final List<TIEmulatorKey> m_pressed = new ArrayList<TIEmulatorKey>();

    @Before
    public void setUp() throws Exception
    {
        // Builds and shows the Swing tree on the event thread; invokeAndWait returns only after
        // m_component is set, which the listener registration below needs.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            m_component = new EmulatorComponent(frame);
            frame.add(m_component);
            frame.pack();
            frame.setVisible(true);
        });
        m_component.addEmulatorKeyListener(key -> m_pressed.add(key));
    }

    @After
    public void tearDown() throws Exception
    {
        // Re-enables keys a test disabled before the listeners and the window go.
        m_component.enableAllKeys();
        m_component.getEmuPane().removeKeyPressListenerFromImageButtons();
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(m_component).dispose());
    }

    private JButton key(String label)
    {
        // Searches only the pane's direct children and matches the button text exactly.
        for (Component c : m_component.getEmuPane().getComponents())
            if (c instanceof JButton && label.equals(((JButton) c).getText())) return (JButton) c;
        throw new AssertionError("No key " + label);
    }

    private void click(String label) throws Exception
    {
        JButton c = key(label);
        // A press followed by a release at point (5, 5) inside the button with the left button,
        // each dispatched on the event thread and awaited.
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
            SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    private double ans()
    {
        // getAns is read as a Number, so an integer and a double result compare alike.
        return ((Number) m_component.getAns()).doubleValue();
    }

    private static byte[] pixels(BufferedImage image)
    {
        // Assumes a byte-backed raster and copies the array, so later drawing cannot change the
        // snapshot.
        return ((DataBufferByte) image.getRaster().getDataBuffer()).getData().clone();
    }

    @Test
    public void keysClickedOnTheFaceComputeButKeysOfTheLoadedConfigurationDoNot() throws Exception
    {
        File config = m_tmp.newFile("keys.xml");
        // Writes a key configuration that disables only "8" and loads it into the component.
        DisableKeyXMLParser.keyVectorToXML(new Vector<Object>(Arrays.asList(TIEmulator84VirtualKey.findKey("8"))),
            config.getPath());
        m_component.disableKeys(config.getPath());
        assertFalse(key("8").isEnabled());
        for (String label : new String[] { "7", "8", "+", "2", "Enter" })
            click(label);
        // Of the five clicks, the disabled "8" reports nothing, leaving 7, +, 2 and ENTER; 7 + 2
        // gives the 9 checked below.
        assertEquals(4, m_pressed.size());
        assertEquals(TIEmulator84Key.ENTER, m_pressed.get(3));
        assertEquals(9.0, ans(), 1e-9);
    }

    @Test
    public void pcKeyboardPressesKeysOfTheResizedRecolouredFace() throws Exception
    {
        EmuPane medium = m_component.getEmuPane();
        // Waits up to about ten seconds for three panes in the map of face sizes.
        for (int i = 0; i < 100 && EmulatorComponent.m_mapEmuPanes.size() < 3; i++)
            Thread.sleep(100); // the other sizes are still being built
        // Detaches the key-press listeners of other faces so typed keys reach only this component;
        // they are put back in finally.
        ActionListener[] others = EmuPane.keyPressMediatorSource.getActionListeners(); // faces other tests left
        for (ActionListener l : others)
            EmuPane.keyPressMediatorSource.removeActionListener(l);
        try
        {
            m_component.setFaceColor(EmulatorComponent.PINK);
            // Changing the size swaps in another pane, so the pane is fetched again afterwards.
            SwingUtilities.invokeAndWait(() -> m_component.setFaceSize(EmulatorComponent.SMALL));
            EmuPane small = m_component.getEmuPane();
            assertNotEquals(medium, small);
            assertTrue(small.getPreferredSize().width < medium.getPreferredSize().width);
            assertEquals(EmulatorComponent.PINK, small.getFaceColor());
            // typed characters against key codes: 'e' is Enter; events of other components are not the face's
            type(key("6"), "6*7e");
            // Keys typed on a button outside the face add nothing, so m_pressed holds exactly the
            // four keys of "6*7e".
            type(new JButton(), "1");
            assertEquals(Arrays.asList(TIEmulator84Key.SIX, TIEmulator84Key.MULTIPLY, TIEmulator84Key.SEVEN,
                TIEmulator84Key.ENTER), m_pressed);
            // 6 * 7 = 42.
            assertEquals(42.0, ans(), 1e-9);
        }
        finally
        {
            // Restores silver, the detached listeners and the medium size, so later tests start
            // from the usual face.
            m_component.setFaceColor(EmulatorComponent.SILVER);
            for (ActionListener l : others)
                EmuPane.keyPressMediatorSource.addActionListener(l);
            SwingUtilities.invokeAndWait(() -> m_component.setFaceSize(EmulatorComponent.MEDIUM));
        }
    }

    private static void type(Component source, String chars) throws Exception
    {
        // Each character is sent as a press and a release whose key code is taken from the
        // character, and each event is awaited on the event thread.
        for (char ch : chars.toCharArray())
            for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED })
                SwingUtilities.invokeAndWait(() -> source.dispatchEvent(new KeyEvent(source, id,
                    System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(ch), ch)));
    }

    @Test
    public void resetAndLoadStateSetAnsAndScreen() throws Exception
    {
        for (TIEmulator84Key k : new TIEmulator84Key[] { TIEmulator84Key.SIX, TIEmulator84Key.MULTIPLY,
            TIEmulator84Key.SEVEN, TIEmulator84Key.ENTER })
            m_component.clickKey(k);
        // Saves the state after 6 * 7 ENTER, with Ans at 42, and keeps the screen image it shows.
        File state = m_tmp.newFile("calc.84state");
        m_component.getEmuPane().getEmulator().SaveCalculatorState(state);
        BufferedImage shown = m_component.getScreen();

        m_component.ResetEmulator();
        assertEquals(0.0, ans(), 0);
        // A reset must zero Ans and change the screen.
        assertFalse(Arrays.equals(pixels(shown), pixels(m_component.getScreen())));

        m_component.loadState(state);
        assertEquals(42.0, ans(), 1e-9);
        // Loading the saved state must restore Ans and give a screen identical to the saved one,
        // byte for byte.
        assertArrayEquals(pixels(shown), pixels(m_component.getScreen()));
    }

    @Test
    public void filesOfAnotherKindAreRefusedAndChangeNothing() throws Exception
    {
        File bad = m_tmp.newFile("notes.txt");
        try (FileWriter w = new FileWriter(bad))
        {
            w.write("not a key configuration nor a calculator state");
        }
        try
        {
            // A plain text file given as a key configuration must throw SAXException.
            m_component.disableKeys(bad.getPath());
            fail("no SAXException");
        }
        catch (SAXException expected)
        {}
        // The refused file leaves every key enabled.
        assertTrue(key("8").isEnabled());

        m_component.clickKey(TIEmulator84Key.FIVE);
        m_component.clickKey(TIEmulator84Key.ENTER);
        // loadState is queued with invokeLater because it shows a modal error dialog, which would
        // block invokeAndWait and the test thread.
        SwingUtilities.invokeLater(() -> {
            try { m_component.loadState(bad); } catch (Exception e) { throw new RuntimeException(e); }
        });
        JOptionPane pane = null;
        // Looks every 100 ms, up to 100 times, for a showing dialog whose first content component
        // is a JOptionPane; the sleep sits in the loop's update part.
        for (int i = 0; i < 100 && pane == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                    pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
        // If no dialog appeared, pane is null and the test fails here.
        assertTrue(String.valueOf(pane.getMessage()).contains("Load state file failed"));
        JOptionPane shown = pane;
        // Setting the value on the event thread closes the message dialog.
        SwingUtilities.invokeAndWait(() -> shown.setValue(JOptionPane.OK_OPTION));
        // The failed load leaves the earlier result of 5 in place.
        assertEquals(5.0, ans(), 0);
    }

    @Test
    public void testerRefusesTheClipboardWhileItsEmulatorRuns() throws Exception
    {
        // A one-element array lets the event-thread lambda hand the tester back.
        TestAgencyTester[] tester = new TestAgencyTester[1];
        SwingUtilities.invokeAndWait(() -> tester[0] = new TestAgencyTester());
        try
        {
            tester[0].m_emuComp.clickKey(TIEmulator84Key.THREE);
            tester[0].m_emuComp.clickKey(TIEmulator84Key.ENTER);
            assertEquals(3.0, ((Number) tester[0].m_emuComp.getAns()).doubleValue(), 0);
            // While the tester's emulator runs, asking for the clipboard must throw
            // SecurityException; if it returns, fail raises an AssertionError that this catch does
            // not take.
            Toolkit.getDefaultToolkit().getSystemClipboard();
            fail("clipboard given");
        }
        catch (SecurityException expected)
        {}
        finally
        {
            // Clears the security manager before disposing, so later code can reach the clipboard
            // again.
            System.setSecurityManager(null);
            SwingUtilities.invokeAndWait(() -> tester[0].dispose());
        }
    }

    @Test
    public void controlPanelHidesTheEmulatorOpenedByNew() throws Exception
    {
        TestAgencyTester[] tester = new TestAgencyTester[1];
        // Windows open before the tester, so the ones it creates can be told apart and disposed.
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeAndWait(() -> tester[0] = new TestAgencyTester());
        try
        {
            clickPanel(tester[0], "New");
            clickPanel(tester[0], "Hide");
            Window opened = null;
            for (Window w : Window.getWindows())
                if (w.isShowing() && w != tester[0] && !before.contains(w)) opened = w;
            // "Hide" must leave the emulator frame's first content component invisible.
            assertFalse(((JFrame) opened).getContentPane().getComponent(0).isVisible());
        }
        finally
        {
            System.setSecurityManager(null);
            SwingUtilities.invokeAndWait(() -> {
                // Disposes every window that appeared during the test.
                for (Window w : Window.getWindows())
                    if (!before.contains(w)) w.dispose();
            });
        }
    }

    private static void clickPanel(TestAgencyTester tester, String text) throws Exception
    {
        // The control panel holds rows, each a container of buttons, so only two levels are
        // searched; every button with matching text is clicked on the event thread.
        for (Component row : tester.m_controlPanel.getComponents())
            for (Component c : ((Container) row).getComponents())
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                    SwingUtilities.invokeAndWait(() -> ((AbstractButton) c).doClick());
    }
}
