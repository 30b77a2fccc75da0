package com.ti.eps.emu;

import static org.junit.Assert.*;

import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.app.skins.Version;

import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The MultiView emulators; each runs in its own product (Version is read once, so it is reset here). */
public class MultiViewEmulatorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void useProduct(String product) throws Exception {
        if (product == null) {
            System.clearProperty("tisv.product");
        } else {
            System.setProperty("tisv.product", product);
        }
        Field f = Version.class.getDeclaredField("s_product");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void defaultProduct() throws Exception {
        useProduct(null);
    }

    static byte[] screen(TIEmulator emu) {
        return ((DataBufferByte) emu.GetScreen().getRaster().getDataBuffer()).getData().clone();
    }

    /** The core takes keys on its own thread: waits until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void type(TIEmulator emu, TIEmulatorKey... keys) {
        for (TIEmulatorKey key : keys) {
            emu.PushKeyDown(key);
            emu.ReleaseKey(key, true);
        }
    }

    @Test
    public void ti30XAndTi34TypeSwitchViewAndGoHome() throws Exception {
        useProduct("MV30X34");
        SkinsConfig.setCurrentView(SkinsConfig.TI_30X_MV);
        TIEmulator3034 emu = new TIEmulator3034();
        byte[] blank = screen(emu);
        type(emu, TIEmulator30Key.TWO, TIEmulator30Key.ADD, TIEmulator30Key.THREE, TIEmulator30Key.ENTER);
        await(() -> !Arrays.equals(blank, screen(emu)));

        type(emu, TIEmulator30Key.SECOND);
        await(emu::in2ndMode);
        emu.GoHome();
        await(() -> !emu.in2ndMode());

        // switching to the 34 view loads that calculator afresh
        SkinsConfig.setCurrentView(SkinsConfig.TI_34_MV);
        emu.reLoadCalc();
        type(emu, TIEmulator34Key.SECOND);
        await(emu::in2ndMode);
        type(emu, TIEmulator34Key.SECOND);
        await(() -> Arrays.equals(blank, screen(emu)));
        assertSame(TIEmulator34Key.ON, TIEmulator3034.getONKey());
    }

    @Test
    public void ti30XProStateRoundTrip() throws Exception {
        useProduct("MV30XPro");
        TIEmulator30XPro emu = new TIEmulator30XPro(null);
        type(emu, TIEmulator30XProKey.SIX, TIEmulator30XProKey.DIVIDE, TIEmulator30XProKey.FOUR,
             TIEmulator30XProKey.ENTER, TIEmulator30XProKey.SECOND);
        await(emu::in2ndMode);
        byte[] saved = screen(emu);
        File state = new File(tmp.getRoot(), "pro.state");
        emu.SaveCalculatorState(state);

        type(emu, TIEmulator30XProKey.SECOND);
        await(() -> !emu.in2ndMode());
        emu.RestoreState(state);
        assertTrue(emu.in2ndMode());
        assertArrayEquals(saved, screen(emu));
    }

    @Test
    public void collegeKeysAndMissingStateFile() throws Exception {
        useProduct("College");
        TIEmulatorCollege emu = new TIEmulatorCollege();
        byte[] blank = screen(emu);
        type(emu, TIEmulatorCollegeKey.NINE, TIEmulatorCollegeKey.DECIMAL, TIEmulatorCollegeKey.FIVE);
        await(() -> !Arrays.equals(blank, screen(emu)));
        type(emu, TIEmulatorCollegeKey.CLEAR);
        await(() -> Arrays.equals(blank, screen(emu)));
        // keys of another calculator do nothing
        type(emu, TIEmulator84Key.SECOND);
        assertFalse(emu.in2ndMode());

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
