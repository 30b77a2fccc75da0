/*
 * Tests TIEmulator84 and TIEmulator73, whose keys take effect before type returns, so screens and
 * values are asserted right away. The static helpers bytes and type are shared with
 * MultiViewEmulatorTest. The tests cover typing and Ans, state save and restore, sending and
 * fetching a variable, the directory strings, non-persistent actions, failing restores, and
 * rejection of another calculator's keys.
 */
package com.ti.eps.emu;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TIEmulator84Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static byte[] bytes(BufferedImage img) {
        // getData returns the raster's live backing array, so the clone keeps a snapshot from
        // changing as the screen redraws. The cast requires a byte-backed image.
        return ((DataBufferByte) img.getRaster().getDataBuffer()).getData().clone();
    }

    /** Presses and releases each key as EmuPane does. */
    static void type(TIEmulator emu, TIEmulatorKey... keys) {
        for (TIEmulatorKey key : keys) {
            // Each key is pressed and then released before the next one, so keys never overlap.
            emu.PushKeyDown(key);
            emu.ReleaseKey(key, true);
        }
    }

    @Test
    public void keysShowOnScreenAndEnterStoresAns() {
        TIEmulator84 emu = new TIEmulator84();
        byte[] blank = bytes(emu.GetScreen());
        type(emu, TIEmulator84Key.ONE, TIEmulator84Key.TWO);
        assertFalse(Arrays.equals(blank, bytes(emu.GetScreen())));
        type(emu, TIEmulator84Key.CLEAR);
        assertArrayEquals(blank, bytes(emu.GetScreenNoCursor()));

        type(emu, TIEmulator84Key.ONE, TIEmulator84Key.TWO, TIEmulator84Key.ADD, TIEmulator84Key.THREE,
             TIEmulator84Key.MULTIPLY, TIEmulator84Key.TWO, TIEmulator84Key.ENTER);
        assertEquals(30.0, (Double) emu.getAns(), 0);
        // Directory entries use the form name|type|size|memType. Only Ans exists at this point.
        assertArrayEquals(new String[] {"Ans|Real|2|RAM"}, emu.getDirectory());
        type(emu, TIEmulator84Key.SECOND);
        assertTrue(emu.in2ndMode());
        type(emu, TIEmulator84Key.MODE);
        // MODE ends 2nd mode.
        assertFalse(emu.in2ndMode());
        // the stand-in validates no licence
        assertFalse(emu.getLicenseStatus());
    }

    @Test
    public void stateRoundTripRestoresCalculator() throws IOException {
        TIEmulator73 emu = new TIEmulator73();
        // Enter stores 7×6 = 42 in Ans. The trailing FOUR starts an unfinished entry that is part
        // of the saved screen.
        type(emu, TIEmulator84Key.SEVEN, TIEmulator84Key.MULTIPLY, TIEmulator84Key.SIX, TIEmulator84Key.ENTER,
             TIEmulator84Key.FOUR);
        byte[] saved = bytes(emu.GetScreen());
        File state = new File(tmp.getRoot(), "calc.84state");
        emu.SaveCalculatorState(state);

        type(emu, TIEmulator84Key.CLEAR, TIEmulator84Key.ONE, TIEmulator84Key.ENTER);
        assertEquals(1.0, (Double) emu.getAns(), 0);
        emu.RestoreState(state);
        // The restore replaces the later Ans of 1 with the saved 42 and brings back the saved
        // screen.
        assertEquals(42.0, (Double) emu.getAns(), 0);
        assertArrayEquals(saved, bytes(emu.GetScreen()));
    }

    @Test
    public void sentFileIsListedAndFetched() throws IOException {
        TIEmulator84 emu = new TIEmulator84();
        File prgm = tmp.newFile("HELLO.8xp");
        Files.write(prgm.toPath(), new byte[] {1, 2, 3});
        emu.SendFile(prgm.getAbsolutePath());
        // A progress of 100 right after SendFile means the transfer completes within the call.
        assertEquals(100, emu.GetFileTransferProgress(true));
        assertTrue(emu.doesFileExist("HELLO"));
        // The variable is known by its name alone, without the file's extension.
        assertFalse(emu.doesFileExist("HELLO.8xp"));
        // The sent variable is listed after Ans with type 8XP and its 3 bytes as the size.
        assertArrayEquals(new String[] {"Ans|Real|1|RAM", "HELLO|8XP|3|RAM"}, emu.getDirectory());

        File dir = tmp.newFolder();
        emu.getFile("HELLO", "8XP", dir.getAbsolutePath());
        // getFile writes the variable into the folder under its bare name, with no extension.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dir, "HELLO").toPath()));
    }

    @Test
    public void nonPersistentActionLeavesCalculatorUnchanged() {
        TIEmulator84 emu = new TIEmulator84();
        type(emu, TIEmulator84Key.FIVE, TIEmulator84Key.ENTER);
        byte[] before = bytes(emu.GetScreen());
        // Each handle names a key sequence and the screen type it is expected to reach.
        long graph = emu.GetActionHandle(new String[] {"Graph"}, TIEmulatorScreenType.TICalcScreenType_Graph);
        long table = emu.GetActionHandle(new String[] {"2nd", "Graph"}, TIEmulatorScreenType.TICalcScreenType_TableEditor);
        // The preparation must succeed before the actions run.
        assertTrue(emu.PrepForNonPersistentActions());
        emu.DoNonPersistentActions(new long[] {graph, table}, true);

        byte[] graphScreen = bytes(emu.GetNonPersistentActionScreen(graph));
        assertFalse(Arrays.equals(before, graphScreen));
        assertFalse(Arrays.equals(graphScreen, bytes(emu.GetNonPersistentActionScreen(table))));
        // The two actions yield different screens, yet the live screen, 2nd mode and current
        // screen type are left as they were.
        assertArrayEquals(before, bytes(emu.GetScreen()));
        assertFalse(emu.in2ndMode());
        assertEquals(TIEmulatorScreenType.TICalcScreenType_Unknown, emu.getCurrentScreenType());
    }

    @Test
    public void missingOrBadStateFileFails() throws IOException {
        TIEmulator84 emu = new TIEmulator84();
        type(emu, TIEmulator84Key.NINE, TIEmulator84Key.ENTER);
        // Both a missing file and a file of garbage must throw IOException.
        try {
            emu.RestoreState(new File(tmp.getRoot(), "none.84state"));
            fail("missing state file restored");
        } catch (IOException expected) {
        }
        File bad = tmp.newFile("bad.84state");
        Files.write(bad.toPath(), "not a state".getBytes());
        try {
            emu.RestoreState(bad);
            fail("bad state file restored");
        } catch (IOException expected) {
        }
        // After both failed restores, Ans still holds the 9 typed before them.
        assertEquals(9.0, (Double) emu.getAns(), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyOfAnotherCalculatorIsRejected() {
        // "Second" names no TI-84 key (its 2nd key is "2nd")
        new TIEmulator84().PressKey(TIEmulator30Key.SECOND, false);
    }
}
