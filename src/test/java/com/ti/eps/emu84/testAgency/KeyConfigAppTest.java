/*
 * Builds a KeyConfigApp on the event thread and finds its two KeyTreePanel lists, available keys
 * then disabled keys. Tests select JTree rows and click buttons to move keys between the lists,
 * and save or load configurations through the file chooser. Buttons that open a modal dialog are
 * clicked with invokeLater, so the test thread stays free to find the dialog with awaitDialog,
 * answer it, then flush the event queue with an empty onEdt call before checking the result.
 * Configuration files go under target/test-home/keyconfig.
 */
package com.ti.eps.emu84.testAgency;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu84.util.DisableKeyXMLParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeyConfigAppTest {
    private KeyConfigApp m_app;
    private KeyTreePanel m_avail;
    private KeyTreePanel m_disabled;
    /**
     * A relative path, resolved against the working directory; setUp creates it and files stay
     * between tests.
     */
    private File m_dir = new File("target/test-home/keyconfig");

    @Before
    public void setUp() throws Exception {
        m_dir.mkdirs();
        m_app = onEdt(() -> new KeyConfigApp());
        // find walks the tree depth first in component order, so the first panel found is taken as
        // the available list and the second as the disabled list.
        List<KeyTreePanel> trees = find(m_app, KeyTreePanel.class);
        m_avail = trees.get(0);
        m_disabled = trees.get(1);
    }

    @After
    public void tearDown() throws Exception {
        onEdt(() -> { m_app.dispose(); return null; });
    }

    @Test
    public void disableEnableAndEnableAllMoveKeysBetweenTheTrees() throws Exception {
        int all = TIEmulator84VirtualKey.getAllKeys().length;
        // The available list starts with every key of the key table and the disabled list starts
        // empty.
        assertEquals(all, m_avail.getKeys().size());
        assertEquals(0, m_disabled.getKeys().size());

        disable(1, 3); // the rows of keys "0" .. "2"
        assertEquals(keys("0", "1", "2"), m_disabled.getKeys());
        assertEquals(all - 3, m_avail.getKeys().size());

        // After disabling "0" to "2" the disabled tree has "0", "1" and "2" in rows 1 to 3, so row
        // 2 selects "1".
        onEdt(() -> { find(m_disabled, JTree.class).get(0).setSelectionRow(2); return null; });
        click("<- Enable");
        assertEquals(keys("0", "2"), m_disabled.getKeys());
        assertEquals(key("1"), m_avail.getKeys().get(0)); // back in the order of the key table

        click("Enable All");
        assertEquals(all, m_avail.getKeys().size());
        assertEquals(0, m_disabled.getKeys().size());
    }

    @Test
    public void savedConfigurationIsWhatTheTesterAndLoadRead() throws Exception {
        File file = new File(m_dir, "keys.xml");
        // Deleting first keeps the first save from meeting the overwrite question.
        file.delete();
        disable(4, 5); // "2nd", "3"
        clickLater("Save Configuration");
        approveChooser(file);
        assertArrayEquals(new TIEmulator84VirtualKey[] { key("2nd"), key("3") },
            DisableKeyXMLParser.xmlToDisableKeyArray(file.getAbsolutePath()));

        // saving over it asks first; "No" keeps the file
        disable(1, 1);
        clickLater("Save Configuration");
        approveChooser(file);
        assertTrue(answerOptionPane(JOptionPane.NO_OPTION).contains("already exists"));
        // Answering "No" must keep the two saved keys rather than the three now disabled.
        assertEquals(2, DisableKeyXMLParser.xmlToDisableKeyVector(file.getAbsolutePath()).size());

        click("Enable All");
        clickLater("Load Configuration");
        approveChooser(file);
        // Loading after Enable All must move exactly the saved keys back to the disabled list.
        assertEquals(keys("2nd", "3"), m_disabled.getKeys());
        assertTrue(!m_avail.getKeys().contains(key("2nd")) && m_avail.getKeys().contains(key("0")));
    }

    @Test
    public void closingTheOverwriteQuestionKeepsTheFile() throws Exception {
        File file = new File(m_dir, "kept.xml");
        // Writes a file that disables only "3", so the save below meets the overwrite question.
        DisableKeyXMLParser.keyVectorToXML(keys("3"), file.getPath());
        disable(1, 1);
        clickLater("Save Configuration");
        approveChooser(file);
        Window question = SwingUtilities.getWindowAncestor(awaitDialog(JOptionPane.class));
        // Closing the question window without an answer must leave the file as written.
        onEdt(() -> { question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)); return null; });
        // An empty task waits until events queued before it have run.
        onEdt(() -> null);
        assertEquals(keys("3"), DisableKeyXMLParser.xmlToDisableKeyVector(file.getAbsolutePath()));
    }

    @Test
    public void loadingAMissingOrUnreadableFileTellsWhy() throws Exception {
        clickLater("Load Configuration");
        approveChooser(new File(m_dir, "missing.xml"));
        // A file that does not exist must be reported as "not found".
        assertTrue(answerOptionPane(JOptionPane.OK_OPTION).contains("not found"));

        File bad = new File(m_dir, "bad.xml");
        try (FileWriter w = new FileWriter(bad)) {
            // Well-formed XML naming a key the key table lacks.
            w.write("<DisableKeys><Key name=\"Turbo\"/></DisableKeys>");
        }
        clickLater("Load Configuration");
        approveChooser(bad);
        assertTrue(answerOptionPane(JOptionPane.OK_OPTION).contains("Unknown TI-84 key: Turbo"));

        try (FileWriter w = new FileWriter(bad)) {
            // Cut-off XML that cannot be parsed.
            w.write("<DisableKeys><Key");
        }
        clickLater("Load Configuration");
        approveChooser(bad);
        assertTrue(answerOptionPane(JOptionPane.OK_OPTION).contains("could not be successfully read"));
        // None of the failed loads may disable a key.
        assertEquals(0, m_disabled.getKeys().size());
    }

    private void disable(int firstRow, int lastRow) throws Exception {
        // Both ends of the interval are included, so (1, 3) selects three rows.
        onEdt(() -> { find(m_avail, JTree.class).get(0).setSelectionInterval(firstRow, lastRow); return null; });
        click("Disable ->");
    }

    private static TIEmulator84VirtualKey key(String name) {
        return TIEmulator84VirtualKey.findKey(name);
    }

    /**
     * A raw Vector, the type the configuration parser reads and writes; Vector equality compares
     * elements in order.
     */
    private static Vector keys(String... names) {
        Vector v = new Vector();
        for (String n : names)
            v.add(key(n));
        return v;
    }

    private AbstractButton button(String text) {
        // The first button in component order with exactly this text; an AssertionError otherwise.
        for (AbstractButton b : find(m_app, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    private void click(String text) throws Exception {
        onEdt(() -> { button(text).doClick(); return null; });
    }

    /** clicks a button whose action opens a modal dialog */
    private void clickLater(String text) {
        // invokeLater returns at once, while doClick then stays blocked on the event thread inside
        // the modal dialog.
        SwingUtilities.invokeLater(() -> button(text).doClick());
    }

    private void approveChooser(File f) throws Exception {
        JFileChooser chooser = awaitDialog(JFileChooser.class);
        // Selecting and approving on the event thread closes the chooser, and the empty task after
        // it waits until the action that follows has run.
        onEdt(() -> { chooser.setSelectedFile(f); chooser.approveSelection(); return null; });
        onEdt(() -> null);
    }

    /** answers the open option pane and returns its message */
    private String answerOptionPane(int answer) throws Exception {
        JOptionPane pane = awaitDialog(JOptionPane.class);
        // The message is read before answering, as the pane closes once its value is set.
        String msg = String.valueOf(pane.getMessage());
        onEdt(() -> { pane.setValue(answer); return null; });
        onEdt(() -> null);
        return msg;
    }

    private static <T extends Component> T awaitDialog(Class<T> type) throws Exception {
        // Tries about ten seconds; only windows with an owner are searched, which leaves out
        // ownerless top-level frames.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w.getOwner() != null && !find(w, type).isEmpty())
                    return find(w, type).get(0);
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog holding a " + type.getSimpleName());
    }

    /**
     * Collects every descendant of the given type, depth first, but not the container itself.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(find((Container) child, type));
        }
        return found;
    }

    private static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeLater(task);
        // get blocks until the task has run on the event thread and rethrows its failure wrapped
        // in ExecutionException; called from the event thread it would wait on itself forever.
        return task.get();
    }
}
