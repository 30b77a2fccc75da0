/*
 * Checks the layout of the main window: tri-mode hidden and shown, the size arithmetic between
 * frame and content, the face growing with the frame, the tri-mode screen and the device explorer
 * following key presses and view switches, and close buttons on script tabs only. The window is
 * the one MainWindowFilesTest.start creates, looked up through ApplicationMainForm.getInstance, so
 * both classes share its setup and teardown. press is also used by MainWindowFilesTest.
 */
package com.ti.eps.emu84.app;

import static com.ti.eps.emu84.app.MainWindowFilesTest.await;
import static com.ti.eps.emu84.app.MainWindowFilesTest.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu.IMultiScreenEmulator;
import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu84.app.action.EmulatorKeyPressAction;
import com.ti.eps.emu84.app.action.EmulatorKeyReleaseAction;
import com.ti.eps.emu84.app.action.ShowOrHideTrimodeAction;
import com.ti.eps.emu84.deviceExplorer.DeviceExplorerDialog;
import com.ti.eps.emu84.util.TIDimension;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The layout of the main window: tri-mode shown or hidden, sizes, script tabs closed, views followed. */
public class MainWindowLayoutTest {

    private static ApplicationMainForm s_main;

    @BeforeClass
    public static void start() throws Exception {
        MainWindowFilesTest.start();
        s_main = ApplicationMainForm.getInstance();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Key listeners are taken off the face before MainWindowFilesTest.stop disposes the
        // window.
        s_main.getEmuPane().removeKeyPressListenerFromImageButtons();
        MainWindowFilesTest.stop();
    }

    @Test
    public void trimodeIsHiddenAndShownAgain() throws Exception {
        ContentPane pane = ContentPane.getInstance();
        JPanel view3 = pane.m_panelView3;
        assertTrue(view3.isVisible() && SwingUtilities.isDescendingFrom(view3, pane));
        int width = onEdt(() -> s_main.getWidth());
        ShowOrHideTrimodeAction action = new ShowOrHideTrimodeAction(s_main);
        // The first toggle removes the tri-mode panel from the content pane and makes the window
        // narrower. The second toggle, followed by validate, must restore both the old window
        // width and the panel's width of TRI_MODE_PANE_WIDTH.
        onEdt(() -> { action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")); return null; });
        assertFalse(view3.isVisible() || SwingUtilities.isDescendingFrom(view3, pane));
        assertTrue(onEdt(() -> s_main.getWidth()) < width);
        onEdt(() -> { action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "")); return null; });
        onEdt(() -> { s_main.validate(); return null; });
        assertTrue(view3.isVisible() && SwingUtilities.isDescendingFrom(view3, pane));
        assertEquals(width, (int) onEdt(() -> s_main.getWidth()));
        assertEquals(MultiScreenView.TRI_MODE_PANE_WIDTH, (int) onEdt(() -> view3.getWidth()));
    }

    @Test
    public void childSizeIsTheParentLessTheFrameDecorations() {
        ContentPane pane = ContentPane.getInstance();
        TIDimension parent = new TIDimension(900, 700);
        TIDimension child = pane.getChildSizeFromParent(parent);
        // The child size is the parent less the width and height differences, and the parent is
        // not changed by the call. Going back from child to parent returns the original 900×700.
        assertEquals(new TIDimension(900 - pane.getParentWidthDifference(), 700 - pane.getParentHeightDifference()), child);
        assertEquals(new TIDimension(900, 700), parent);
        assertEquals(parent, pane.getParentSizeFromChild(child));
        CloseAndMaxTabbedPane tabPane = s_main.getTabbedPane();
        TIDimension tabs = tabPane.projectionSize(new TIDimension(100, 900));
        // projectionSize keeps the height and raises the width to the pane's current minimum. For
        // example, a request 100 wide with a minimum of 250 gives 250×900.
        assertEquals(new TIDimension(Math.max(100, tabPane.getCurrentMinimum().width), 900), tabs);
    }

    @Test
    public void resizingTheFrameResizesTheFace() throws Exception {
        EmuPane face = s_main.getEmuPane();
        int height = onEdt(() -> face.getPreferredSize().height);
        // The frame grows 150 pixels taller, and the face's preferred height must follow.
        onEdt(() -> { s_main.setSize(s_main.getWidth(), s_main.getHeight() + 150); return null; });
        await("face grows", () -> face.getPreferredSize().height > height);
    }

    @Test
    public void trimodeFollowsTheKeysAndTheViewOfTheFace() throws Exception {
        MultiScreenView view3 = (MultiScreenView) ContentPane.getInstance().m_panelView3;
        EmuPane_84SVG face = (EmuPane_84SVG) s_main.getEmuPane();
        View3Screen screen = view3.getScreens()[0];
        // Waits until the first tri-mode screen shows something, then requires pressing 5 to
        // change it.
        await("screen shown", () -> !TriModeTest.isBlank(TriModeTest.paint(screen)));
        int[] before = TriModeTest.paint(screen);
        press(TIEmulator84Key.FIVE);
        await("screen follows the key", () -> !Arrays.equals(before, TriModeTest.paint(screen)));
        int[] after = TriModeTest.paint(screen);
        onEdt(() -> { face.switchView("TI_73"); return null; });
        int[] of73 = TriModeTest.drawn((IMultiScreenEmulator) face.getEmulator());
        // After switching to TI_73, the tri-mode view must hold the face's new emulator and show
        // exactly the pixels that emulator draws.
        await("screen of the TI-73", () -> view3.m_emu == face.getEmulator() && Arrays.equals(of73, TriModeTest.paint(screen)));
        onEdt(() -> { face.switchView("TI84Plus"); return null; });
        // Switching back must show the pixels captured after 5 was pressed, so the TI-84 screen is
        // kept across the switch.
        await("screen of the TI-84 again", () -> Arrays.equals(after, TriModeTest.paint(screen)));
    }

    static void press(TIEmulator84Key... keys) {
        for (TIEmulator84Key key : keys) {
            // Each key is pressed and then released through the same actions the application uses.
            // Both calls run on the caller's thread.
            new EmulatorKeyPressAction(key, "", ApplicationMainForm.getInstance()).actionPerformed(null);
            new EmulatorKeyReleaseAction(key, "", ApplicationMainForm.getInstance()).actionPerformed(null);
        }
    }

    /** Size of Ans as the table lists it, -1 when it is not listed. */
    static int ansSize(JTable table) {
        // Column 0 holds the variable name and column 2 its size, and the size cast assumes an
        // int.
        for (int row = 0; row < table.getRowCount(); row++)
            if ("Ans".equals(table.getValueAt(row, 0))) return (int) table.getValueAt(row, 2);
        return -1;
    }

    @Test
    public void deviceExplorerListsTheCalculatorOnTheFace() throws Exception {
        EmuPane_84SVG face = (EmuPane_84SVG) s_main.getEmuPane();
        press(TIEmulator84Key.CLEAR, TIEmulator84Key.SIX, TIEmulator84Key.MULTIPLY, TIEmulator84Key.SEVEN, TIEmulator84Key.ENTER);
        DeviceExplorerDialog dialog = onEdt(() -> new DeviceExplorerDialog(s_main, face));
        JTable table = (JTable) ((JScrollPane) dialog.getContentPane().getComponent(0)).getViewport().getView();
        // The dialog is built for the face, so after the switch the same table lists the TI-73's
        // Ans, a different size than the TI-84's.
        await("Ans 42", () -> 2 == ansSize(table));
        onEdt(() -> { face.switchView("TI_73"); return null; });
        press(TIEmulator84Key.CLEAR, TIEmulator84Key.THREE, TIEmulator84Key.MULTIPLY, TIEmulator84Key.THREE, TIEmulator84Key.ENTER);
        await("Ans 9 of the TI-73", () -> 1 == ansSize(table));
        // Switches back to TI84Plus and disposes the dialog, so later tests find the TI-84 face.
        onEdt(() -> { face.switchView("TI84Plus"); dialog.dispose(); return null; });
    }

    @Test
    public void closeButtonClosesOnlyScriptTabs() throws Exception {
        CloseAndMaxTabbedPane tabs = s_main.getTabbedPane();
        onEdt(() -> s_main.createScriptWindow());
        assertEquals(3, tabs.getTabCount());
        // Tab 1 has no tab component, so it has no close button. On tab 2, the second child of its
        // tab component is the close button, and clicking it removes only that tab.
        assertEquals(null, tabs.getTabComponentAt(1));
        AbstractButton close = (AbstractButton) ((Container) tabs.getTabComponentAt(2)).getComponent(1);
        onEdt(() -> { close.doClick(); return null; });
        assertEquals(2, tabs.getTabCount());
    }
}
