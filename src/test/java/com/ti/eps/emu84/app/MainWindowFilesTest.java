/*
 * Runs one ApplicationMainForm for the whole class, created and disposed on the event thread. Each
 * test drives it through its actions, key events and dialogs, then polls its tabs, script icons,
 * recent-files list and emulator. Actions that show a modal dialog are started with invokeLater,
 * and answer then finds and closes that dialog from the test thread. After each test, every tab
 * past the first two is removed, so each test starts with tab 1 as the history script and no
 * script windows. MainWindowLayoutTest reuses start, stop, onEdt and await.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.action.OpenAction;
import com.ti.eps.emu84.app.action.OpenRecentAction;
import com.ti.eps.emu84.app.action.ReDoAction;
import com.ti.eps.emu84.app.action.SaveEmulatorStateToFileAction;
import com.ti.eps.emu84.app.action.UnDoAction;
import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.recentFiles.RecentFilesList;

import java.awt.Component;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Key press scripts, emulator state files and recent files of the main window. */
public class MainWindowFilesTest {
    /**
     * A fresh folder for each test, deleted afterwards, holds the scripts and state files the
     * tests write.
     */
    @Rule
    public TemporaryFolder m_tmp = new TemporaryFolder();
    private static ApplicationMainForm s_main;

    @BeforeClass
    public static void start() throws Exception {
        s_main = onEdt(() -> {
            ApplicationMainForm main = new ApplicationMainForm();
            main.setVisible(true);
            return main;
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        onEdt(() -> { s_main.dispose(); return null; });
    }

    @After
    public void closeScripts() throws Exception {
        // Removes tabs from index 2 onward, which closes the script windows a test opened. Tests
        // that call createScriptWindow then find their window at index 2.
        onEdt(() -> {
            while (s_main.getTabbedPane().getTabCount() > 2) s_main.getTabbedPane().removeTabAt(2);
            return null;
        });
    }

    /**
     * Runs c on the event thread and returns its result. An exception thrown by c comes out of get
     * wrapped in an ExecutionException. Calling this from the event thread itself fails, because
     * invokeAndWait refuses that thread.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    static void await(String what, Supplier<Boolean> cond) throws Exception {
        // Checks the condition on the event thread up to 100 times, 100 ms apart, for about 10 s.
        // The final assertTrue checks once more, so a timeout fails with the given message.
        for (int i = 0; i < 100 && !onEdt(cond::get); i++) Thread.sleep(100);
        assertTrue(what, onEdt(cond::get));
    }

    /** The keys of the script, a repeated key followed by x and its count. */
    static String keys(ScriptEditorPanel script) {
        StringBuilder sb = new StringBuilder();
        // Reads every icon across the whole document length. For example, icons 1 and 2 with
        // repeat count 3 give "1 2x3".
        for (TIScriptIcon icon : script.getIcons(0, script.getDocument().getLength()))
            sb.append(sb.length() > 0 ? " " : "").append(icon.getScriptElement().getName())
              .append(icon.getRepeatCount() > 1 ? "x" + icon.getRepeatCount() : "");
        return sb.toString();
    }

    static ScriptEditorPanel script(int tab) throws Exception {
        // The component at that tab must be a ScriptEditorWnd, or the cast fails.
        return onEdt(() -> ((ScriptEditorWnd) s_main.getTabbedPane().getComponentAt(tab)).getScriptEditor());
    }

    static void append(ScriptEditorPanel script, String... names) throws Exception {
        onEdt(() -> {
            // Each name becomes a key element whose code is its first character, so "Add" gets
            // 'A'. Equal neighbours merge into one icon with a count: appending 1, 2, 2, 1 gives
            // "1 2x2 1".
            for (String name : names) script.appendKey(new EmuScriptElementKey(name, name.charAt(0)));
            return null;
        });
    }

    /** Answers the dialog showing (a file chooser with a File, an option pane with an int); returns its message. */
    static String answer(Object choice) throws Exception {
        // Looks up to 100 times, 100 ms apart, for a showing JDialog whose first content component
        // is a file chooser or an option pane. A chooser gets the file selected and approved, and
        // the method returns "". An option pane gets the value set, which its dialog takes as the
        // answer, and the method returns the pane's message. A null result means no dialog was
        // found yet, so the loop waits and looks again.
        for (int i = 0; i < 100; i++) {
            String msg = onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        Component c = ((JDialog) w).getContentPane().getComponent(0);
                        if (c instanceof JFileChooser) {
                            ((JFileChooser) c).setSelectedFile((File) choice);
                            ((JFileChooser) c).approveSelection();
                            return "";
                        }
                        if (c instanceof JOptionPane) {
                            ((JOptionPane) c).setValue(choice);
                            return String.valueOf(((JOptionPane) c).getMessage());
                        }
                    }
                return null;
            });
            if (null != msg) return msg;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    static String top(RecentFilesList list, int i) {
        // Returns null rather than failing when the list has fewer than i + 1 entries, so await
        // conditions can poll before a file arrives.
        return list.size() > i ? ((RecentFilesList.RecentFile) list.get(i)).getLongName() : null;
    }

    static void perform(Action action) {
        // Uses invokeLater rather than invokeAndWait, because an action that opens a modal dialog
        // would block the caller until answer closes it.
        SwingUtilities.invokeLater(() -> action.actionPerformed(new ActionEvent(s_main, ActionEvent.ACTION_PERFORMED, "")));
    }

    @Test
    public void pcKeyboardPressesAreRecordedInTheHistoryWithRepeatsCollapsed() throws Exception {
        ScriptEditorPanel history = script(1);
        // The history script is emptied first, so only this test's presses are counted.
        onEdt(() -> { history.getDocument().remove(0, history.getDocument().getLength()); return null; });
        Component target = s_main.getTabbedPane();
        for (char c : "1222".toCharArray()) {
            onEdt(() -> {
                // Each character is sent to the tabbed pane as a press followed by a release. The
                // input "1222" must show up as "1 2x3" in the history.
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
                target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
                return null;
            });
        }
        await("history 1 2x3", () -> "1 2x3".equals(keys(history)));
    }

    @Test
    public void undoAndRedoTakeACollapseAsOneStep() throws Exception {
        onEdt(s_main::createScriptWindow);
        ScriptEditorPanel script = script(2);
        append(script, "1", "2", "2", "1");
        assertEquals("1 2x2 1", keys(script));
        // Removing one document character removes the whole 2x2 icon. The two 1s left next to each
        // other then merge into "1x2".
        onEdt(() -> { script.getDocument().remove(1, 1); return null; }); // the user deletes 2x2
        await("ones collapsed", () -> "1x2".equals(keys(script)));
        // The first undo brings back "1 2x2 1", which reverts the deletion and the merge together.
        // The next two undo the appended 1 and then one of the 2s. One redo then gives "1 2x2",
        // and with steps left in both directions both menu items stay enabled.
        for (String expected : new String[] { "1 2x2 1", "1 2x2", "1 2" }) {
            onEdt(() -> { ApplicationMainForm.getUndoAction().actionPerformed(null); return null; });
            assertEquals(expected, keys(script));
        }
        onEdt(() -> { ApplicationMainForm.getRedoAction().actionPerformed(null); return null; });
        assertEquals("1 2x2", keys(script));
        assertTrue(s_main.it_undo.isEnabled() && s_main.it_redo.isEnabled());
    }

    @Test
    public void undoAndRedoActionsGivenAScriptWorkOnIt() throws Exception {
        ScriptEditorWnd wnd = onEdt(s_main::createScriptWindow);
        append(wnd.getScriptEditor(), "1", "3");
        // Undo and redo built for a given window act on that window's editor, removing and then
        // restoring the last key, 3.
        onEdt(() -> { new UnDoAction(s_main, s_main, wnd).actionPerformed(null); return null; });
        assertEquals("1", keys(wnd.getScriptEditor()));
        onEdt(() -> { new ReDoAction(s_main, s_main, wnd).actionPerformed(null); return null; });
        assertEquals("1 3", keys(wnd.getScriptEditor()));
    }

    @Test
    public void savedScriptOpensAgainWithItsKeys() throws Exception {
        File file = new File(m_tmp.getRoot(), "lesson.84script");
        ScriptEditorWnd wnd = onEdt(s_main::createScriptWindow);
        append(wnd.getScriptEditor(), "1", "Add", "2", "2", "2", "Enter");
        perform(s_main.m_saveAction); // the first save asks for a name
        // The chooser gets the target file. After saving, the tab shows the file name, the editor
        // is no longer dirty, and the file heads the recent list.
        answer(file);
        await("title", () -> "lesson.84script".equals(s_main.getTabbedPane().getTitleAt(2)));
        assertFalse(wnd.getScriptEditor().isDirty());
        assertEquals(file.getAbsolutePath(), top(s_main.getOpenFileList(), 0));

        perform(s_main.m_closeAction);
        await("closed", () -> 2 == s_main.getTabbedPane().getTabCount());
        onEdt(() -> { s_main.getOpenAction().action(file); return null; });
        await("opened", () -> 3 == s_main.getTabbedPane().getTabCount());
        // Reopening reads the keys back with the three 2s merged again, under the same tab title.
        assertEquals("1 Add 2x3 Enter", keys(script(2)));
        assertEquals("lesson.84script", onEdt(() -> s_main.getTabbedPane().getTitleAt(2)));
    }

    @Test
    public void openReportsAnOpenOtherTypeBrokenOrMissingFileAndOpensAgainAfterEach() throws Exception {
        File script = m_tmp.newFile("one.84script"), broken = m_tmp.newFile("broken.84script"), text = m_tmp.newFile("notes.txt");
        Files.write(script.toPath(), "<script><key name=\"7\" code=\"55\"/></script>".getBytes());
        Files.write(broken.toPath(), "no script".getBytes());
        onEdt(() -> { s_main.getOpenAction().action(script); return null; });
        await("opened", () -> 3 == s_main.getTabbedPane().getTabCount());
        // Opening a script that is already open asks, and the question mentions "already open".
        // Answering NO keeps the tab count at 3.
        SwingUtilities.invokeLater(() -> s_main.getOpenAction().action(script));
        assertTrue(answer(JOptionPane.NO_OPTION).contains("already open"));
        SwingUtilities.invokeLater(() -> s_main.getOpenAction().action(broken));
        answer(JOptionPane.OK_OPTION);
        // After the broken file's message is dismissed, no tab is added and
        // OpenAction.canOpenScript is true again, so opening is not left blocked.
        await("no tab added", () -> 3 == s_main.getTabbedPane().getTabCount() && OpenAction.canOpenScript);
        // Without a file, the open action shows a chooser. Picking notes.txt brings a message
        // saying only *.84script files can be opened.
        perform(s_main.getOpenAction());
        answer(text);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Only files of type *.84script"));
        SwingUtilities.invokeLater(() -> s_main.getOpenAction().action(new File(m_tmp.getRoot(), "gone.84script")));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("gone.84script"));
        assertTrue(OpenAction.canOpenScript);
    }

    @Test
    public void saveAsRefusesATooLongNameAndAsksBeforeReplacingAFile() throws Exception {
        File used = m_tmp.newFile("used.84script");
        ScriptEditorWnd wnd = onEdt(s_main::createScriptWindow);
        append(wnd.getScriptEditor(), "7");
        perform(ApplicationMainForm.saveAsAction);
        // A name of 260 'a' characters is refused with a message saying it is too long.
        answer(new File(m_tmp.getRoot(), new String(new char[260]).replace('\0', 'a')));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("too long"));
        perform(ApplicationMainForm.saveAsAction);
        answer(used);
        // Answering NO to replacing used.84script leaves it empty. The script stays dirty and
        // keeps its default name as its path.
        assertTrue(answer(JOptionPane.NO_OPTION).contains("already exists"));
        // Waits until the first menu is enabled again before checking the file and the editor.
        await("menu back", () -> s_main.getJMenuBar().getMenu(0).isEnabled());
        assertEquals(0, used.length());
        assertTrue(wnd.getScriptEditor().isDirty());
        assertEquals(wnd.getDefaultName(), wnd.getFilePath());
    }

    @Test
    public void copyPutsTheSelectedIconsOnTheClipboardAsHtml() throws Exception {
        ScriptEditorPanel script = onEdt(s_main::createScriptWindow).getScriptEditor();
        append(script, "1", "2", "2");
        onEdt(() -> { script.selectAll(); s_main.m_copyAction.actionPerformed(null); return null; });
        Transferable copied = s_main.getToolkit().getSystemClipboard().getContents(null);
        DataFlavor html = new DataFlavor("text/html; class=java.io.InputStream");
        String text = new String(((InputStream) copied.getTransferData(html)).readAllBytes(), "UTF-8");
        // The HTML flavor holds one img tag per icon. Appending "1", "2", "2" makes two icons, so
        // the pattern expects two tags.
        assertTrue(text, text.matches("<html><img src=\".*/11\\.png\".*/><img src=\".*/22\\.png\".*/></html>"));
        // A new selection is rebuilt from the JVM-local flavor that carries the copied
        // TIScriptIcon array, so the same icons can be rendered again in font mode.
        ImageIconArraySelection asFont = new ImageIconArraySelection((TIScriptIcon[]) copied.getTransferData(
                new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" + TIScriptIcon[].class.getName() + "\"")));
        asFont.setCopyAsFont(true);
        text = new String(((InputStream) asFont.getTransferData(html)).readAllBytes(), "UTF-8");
        // In font mode the text becomes one character reference per key press, three here, inside
        // a font tag naming the skin's font.
        assertEquals("<html><font face=\"" + SkinsConfig.getFontName() + "\" size = 3>&#49;&#50;&#50;</font></html>", text);
    }

    @Test
    public void emulatorStateIsSavedAndLoadedBack() throws Exception {
        TIEmulator emu = s_main.getEmuPane().getEmulator();
        // Keys go straight to the emulator, bypassing the face, and the Ans they leave is recorded
        // as text.
        for (TIEmulator84Key key : new TIEmulator84Key[] { TIEmulator84Key.CLEAR, TIEmulator84Key.ONE, TIEmulator84Key.ADD, TIEmulator84Key.TWO, TIEmulator84Key.ENTER })
            emu.PressKey(key, true);
        String ans = String.valueOf(emu.getAns());
        File file = new File(m_tmp.getRoot(), "three.84state");
        onEdt(() -> { new SaveEmulatorStateToFileAction(s_main, s_main, null).action(file); return null; });
        // The save counts as done once the file heads the recent list.
        await("saved", () -> file.getAbsolutePath().equals(top(s_main.getOpenFileList(), 0)));
        emu.PressKey(TIEmulator84Key.FIVE, true);
        emu.PressKey(TIEmulator84Key.ENTER, true);
        // Pressing 5 and ENTER must change Ans. Otherwise the load below could not show that
        // anything was restored.
        assertFalse(ans.equals(String.valueOf(emu.getAns())));
        onEdt(() -> { s_main.getLoadAction().action(file, true); return null; });
        assertEquals(ans, String.valueOf(emu.getAns()));
    }

    @Test
    public void emulatorStateIsSavedUnderABareFileName() throws Exception {
        // A bare name resolves against the working folder, not the temporary folder, so the
        // finally block deletes the file itself.
        File file = new File("bare.84state"); // in the working folder
        try {
            onEdt(() -> { new SaveEmulatorStateToFileAction(s_main, s_main, null).action(file.getName()); return null; });
            await("saved", () -> file.getAbsolutePath().equals(top(s_main.getOpenFileList(), 0)));
            assertTrue(file.length() > 0);
        } finally {
            file.delete();
        }
    }

    @Test
    public void trimodeShowsTheLoadedState() throws Exception {
        TIEmulator emu = s_main.getEmuPane().getEmulator();
        View3Screen screen = ((MultiScreenView) ContentPane.getInstance().m_panelView3).getScreens()[0];
        File file = new File(m_tmp.getRoot(), "shown.84state");
        onEdt(() -> { new SaveEmulatorStateToFileAction(s_main, s_main, null).action(file); return null; });
        await("saved", () -> file.getAbsolutePath().equals(top(s_main.getOpenFileList(), 0)));
        // The pixels the emulator draws for the saved state are the reference for the tri-mode
        // screen.
        int[] saved = TriModeTest.drawn((IMultiScreenEmulator) emu);
        MainWindowLayoutTest.press(TIEmulator84Key.NINE);
        await("screen follows the key", () -> !Arrays.equals(saved, TriModeTest.paint(screen)));
        onEdt(() -> { s_main.getLoadAction().action(file, true); return null; });
        // Pressing 9 changes the first tri-mode screen, and loading the saved state must bring
        // those pixels back.
        await("screen of the loaded state", () -> Arrays.equals(saved, TriModeTest.paint(screen)));
    }

    @Test
    public void emulatorStateOfAnotherTypeOrExistingOrUnwritableIsReported() throws Exception {
        File existing = m_tmp.newFile("old.84state");
        Action save = new SaveEmulatorStateToFileAction(s_main, s_main, null);
        perform(save);
        // Saving with a .txt name is refused with a message about the file type.
        answer(new File(m_tmp.getRoot(), "x.txt"));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("cannot be saved as an emulator state"));
        perform(save);
        answer(existing);
        // Answering NO to replacing an existing state file leaves it empty.
        assertTrue(answer(JOptionPane.NO_OPTION).contains("already exists"));
        assertEquals(0, existing.length());
        perform(save);
        // A path through missing folders a/b is refused with a message about the location.
        answer(new File(m_tmp.getRoot(), "a/b/x"));
        assertTrue(answer(JOptionPane.OK_OPTION).contains("cannot be saved in this location"));
    }

    @Test
    public void recentFilesAreKeptAcrossStartsAndAMissingOneLeavesTheList() throws Exception {
        File kept = new File(m_tmp.getRoot(), "kept.84state");
        File gone = new File(m_tmp.getRoot(), "gone.84state");
        for (File f : new File[] { kept, gone }) {
            onEdt(() -> { new SaveEmulatorStateToFileAction(s_main, s_main, null).action(f); return null; });
            await("saved", () -> f.getAbsolutePath().equals(top(s_main.getOpenFileList(), 0)));
        }
        // A fresh ApplicationState reads the stored list, the one a later start would see: the
        // latest save comes first, the earlier one second.
        RecentFilesList next = new ApplicationState().getOpenFileList(); // as the next start reads it
        assertEquals(gone.getAbsolutePath(), top(next, 0));
        assertEquals(kept.getAbsolutePath(), top(next, 1));

        // After the file is deleted, opening it from the first recent menu item reports it by name
        // and drops it from both the in-memory and the stored list. The menu is then rebuilt with
        // kept.84state at the top.
        assertTrue(gone.delete());
        await("menu", () -> s_main.m_recentMenu.getItemCount() >= 2);
        perform(s_main.m_recentMenu.getItem(0).getAction());
        assertTrue(answer(JOptionPane.OK_OPTION).contains("gone.84state"));
        await("removed", () -> kept.getAbsolutePath().equals(top(s_main.getOpenFileList(), 0)));
        assertEquals(kept.getAbsolutePath(), top(new ApplicationState().getOpenFileList(), 0));
        await("menu item gone", () -> s_main.m_recentMenu.getItem(0).getText().endsWith("kept.84state"));
    }

    @Test
    public void recentFileActionPastTheEndOfAShortenedListDoesNothing() throws Exception {
        RecentFilesList list = new RecentFilesList(5, -1);
        // The action is built for index 0 over a list that is then emptied. Running it must do
        // nothing and leave its file name empty.
        OpenRecentAction action = new OpenRecentAction(new ApplicationState() {
            public RecentFilesList getOpenFileList() { return list; }
        }, "1", null, null, null, null, null, s_main, 0);
        list.addItem(m_tmp.newFile("one.84state"));
        list.setList(new ArrayList<String>()); // the list empties
        action.actionPerformed(null);
        assertEquals("", action.getFileName());
    }

    @Test
    public void secondStartHandsItsFileToTheRunningWindow() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed again so
        // listenForFiles can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // A second start reads this property to find the running window's port.
        UserPropertyManagement.setProperty(ApplicationMainForm.OPEN_FILE_PORT_PROPERTY, Integer.toString(port));
        onEdt(() -> { s_main.listenForFiles(port); return null; });
        try {
            // Connects up to 50 times, 100 ms apart, until the listener accepts, so main below is
            // not run before the window is listening.
            for (int i = 0; i < 50; i++) {
                try (Socket probe = new Socket("localhost", port)) {
                    break;
                } catch (java.net.ConnectException e) {
                    Thread.sleep(100);
                }
            }
            File file = m_tmp.newFile("handed.84script");
            Files.write(file.toPath(), "<script><key name=\"7\" code=\"55\" repeat=\"2\"/></script>".getBytes());
            // This main call acts as a second start. It hands the path to the running window,
            // which opens the script as a third tab with its repeat count shown as 7x2.
            ApplicationMainForm.main(new String[] { file.getPath() });
            await("opened", () -> 3 == s_main.getTabbedPane().getTabCount());
            assertEquals("handed.84script", onEdt(() -> s_main.getTabbedPane().getTitleAt(2)));
            assertEquals("7x2", keys(script(2)));
            ApplicationMainForm.main(new String[] { m_tmp.newFile("notes.txt").getPath() });
            // A file of another type is refused in the running window, and the exact message is
            // checked.
            assertEquals("The file notes.txt cannot be opened. Only files of type *.84script can be opened.", answer(JOptionPane.OK_OPTION));
        } finally {
            // Stops the listener even when an assertion fails, so the port is not left held for
            // later tests.
            s_main.m_fileListener.setKeepListening(false);
        }
    }

    @Test
    public void copiedIconsPasteAsAnImage() throws Exception {
        ScriptEditorPanel script = onEdt(s_main::createScriptWindow).getScriptEditor();
        append(script, "7");
        onEdt(() -> { script.selectAll(); s_main.m_copyAction.actionPerformed(null); return null; });
        // The image flavor of a one-icon copy is exactly as wide as that icon.
        java.awt.Image img = (java.awt.Image) s_main.getToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.imageFlavor);
        assertEquals(script.getIconAt(0).getIconWidth(), img.getWidth(null));
    }

    @Test
    public void aScriptReadingAnOutsideDtdIsNotOpened() throws Exception {
        File dtd = m_tmp.newFile("keys.dtd"), script = m_tmp.newFile("dtd.84script");
        Files.write(dtd.toPath(), "<!ENTITY n \"7\">".getBytes());
        // The script's key name comes from an entity declared in an outside DTD file. Opening it
        // must report an error and add no tab, and canOpenScript must be true again afterwards.
        Files.write(script.toPath(), "<!DOCTYPE script SYSTEM \"keys.dtd\"><script><key name=\"&n;\" code=\"55\"/></script>".getBytes());
        SwingUtilities.invokeLater(() -> s_main.getOpenAction().action(script));
        answer(JOptionPane.OK_OPTION);
        await("no tab added", () -> 2 == s_main.getTabbedPane().getTabCount() && OpenAction.canOpenScript);
    }
}
