/*
 * Tests the TI-30X/34, TI-30X Pro and College emulators, each chosen by the tisv.product property
 * set before construction. Keys are typed with TIEmulator84Test.type, and screens are compared as
 * raw bytes. Because these cores take keys asynchronously, each expected change is polled with
 * await rather than asserted at once.
 */
package com.ti.eps.emu;

import static com.ti.eps.emu.TIEmulator84Test.bytes;
import static com.ti.eps.emu.TIEmulator84Test.type;
import static org.junit.Assert.*;

import com.ti.eps.emu84.app.skins.SkinsConfig;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The MultiView emulators; each runs in its own product. */
public class MultiViewEmulatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void defaultProduct() {
        // Clears the product after each test so that one test's choice does not carry into later
        // tests in the same JVM.
        System.clearProperty("tisv.product");
    }

    /** The core takes keys on its own thread: waits until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, for about 5 seconds. The final assertion checks
        // once more and fails the test if the condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void ti30XAndTi34TypeSwitchViewAndGoHome() throws Exception {
        System.setProperty("tisv.product", "MV30X34");
        // The view is set before construction so that the emulator starts as the TI-30X.
        SkinsConfig.setCurrentView(SkinsConfig.TI_30X_MV);
        TIEmulator3034 emu = new TIEmulator3034();
        byte[] blank = bytes(emu.GetScreen());
        type(emu, TIEmulator30Key.TWO, TIEmulator30Key.ADD, TIEmulator30Key.THREE, TIEmulator30Key.ENTER);
        await(() -> !Arrays.equals(blank, bytes(emu.GetScreen())));

        type(emu, TIEmulator30Key.SECOND);
        await(emu::in2ndMode);
        emu.GoHome();
        // GoHome is expected to leave 2nd mode.
        await(() -> !emu.in2ndMode());

        // switching to the 34 view loads that calculator afresh
        SkinsConfig.setCurrentView(SkinsConfig.TI_34_MV);
        emu.reLoadCalc();
        // SECOND pressed twice turns 2nd mode on and off again. The fresh 34 screen must then
        // match the blank captured from the 30X before any typing.
        type(emu, TIEmulator34Key.SECOND);
        await(emu::in2ndMode);
        type(emu, TIEmulator34Key.SECOND);
        await(() -> Arrays.equals(blank, bytes(emu.GetScreen())));
        // Once the 34 view is current, the static ON key is the 34's own.
        assertSame(TIEmulator34Key.ON, TIEmulator3034.getONKey());
    }

    @Test
    public void ti30XProStateRoundTrip() throws Exception {
        System.setProperty("tisv.product", "MV30XPro");
        TIEmulator30XPro emu = new TIEmulator30XPro(null);
        type(emu, TIEmulator30XProKey.SIX, TIEmulator30XProKey.DIVIDE, TIEmulator30XProKey.FOUR,
             TIEmulator30XProKey.ENTER, TIEmulator30XProKey.SECOND);
        await(emu::in2ndMode);
        byte[] saved = bytes(emu.GetScreen());
        File state = new File(tmp.getRoot(), "pro.state");
        // The state is saved while 2nd mode is on, with the 6/4 result on screen.
        emu.SaveCalculatorState(state);

        type(emu, TIEmulator30XProKey.SECOND);
        await(() -> !emu.in2ndMode());
        emu.RestoreState(state);
        // No await is used here: the restore is expected to take effect before RestoreState
        // returns.
        assertTrue(emu.in2ndMode());
        assertArrayEquals(saved, bytes(emu.GetScreen()));
    }

    @Test
    public void collegeKeysAndMissingStateFile() throws Exception {
        System.setProperty("tisv.product", "College");
        TIEmulatorCollege emu = new TIEmulatorCollege();
        byte[] blank = bytes(emu.GetScreen());
        type(emu, TIEmulatorCollegeKey.NINE, TIEmulatorCollegeKey.DECIMAL, TIEmulatorCollegeKey.FIVE);
        await(() -> !Arrays.equals(blank, bytes(emu.GetScreen())));
        type(emu, TIEmulatorCollegeKey.CLEAR);
        await(() -> Arrays.equals(blank, bytes(emu.GetScreen())));
        // keys of another calculator do nothing
        type(emu, TIEmulator84Key.SECOND);
        // Checked at once, since there is no change to wait for.
        assertFalse(emu.in2ndMode());

        // A missing state file must throw IOException. ContinueAfterError is then called, and the
        // final SECOND check shows the emulator still takes keys.
        try {
            emu.RestoreState(new File(tmp.getRoot(), "none.state"));
            fail("missing state file restored");
        } catch (IOException expected) {
            emu.ContinueAfterError();
        }
        type(emu, TIEmulatorCollegeKey.SECOND);
        await(emu::in2ndMode);
    }
}
