/*
 * Stand-in for com.ti.eps.ngiexamcalc.emucore.EmulationCore, the core that runs the TI-30XS/34 MultiView,
 * TI-30X Pro MultiView and College calculators: its worker thread feeds the pressed keys (hardware codes)
 * to the shared plain CalculatorModel; the LCD (192x80) shows the model.
 */
package com.ti.eps.ngiexamcalc.emucore;

import com.ti.eps.calcstub.CalculatorModel;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class EmulationCore
{
    static final int LCD_WIDTH = 192, LCD_HEIGHT = 80, ROM_SIZE = 0x10000;
    /** Hardware codes of the MultiView keypad (TIEmulator30Key, TIEmulator34Key, TIEmulator30XProKey agree). */
    private static final Map<Integer, String> KEYS = new HashMap<Integer, String>();
    static
    {
        int[] digits = {0x21, 0x22, 0x32, 0x42, 0x23, 0x33, 0x43, 0x24, 0x34, 0x44};
        for (int i = 0; i < digits.length; i++)
            KEYS.put(digits[i], String.valueOf(i));
        KEYS.put(0x31, ".");
        KEYS.put(0x53, "+");
        KEYS.put(0x54, "-");
        KEYS.put(0x55, "*");
        KEYS.put(0x56, "/");
        KEYS.put(0x51, CalculatorModel.ENTER);
        KEYS.put(0x57, CalculatorModel.CLEAR);
        KEYS.put(0x18, CalculatorModel.SECOND);
    }

    /** The display of the calculator; its name tells which calculator it belongs to. */
    public static class DisplayManager
    {
        private String m_name = "";

        public void setName(String name)
        {
            m_name = name;
        }
    }

    public DisplayManager m_disp_manager = new DisplayManager();

    private CalculatorModel m_calc = new CalculatorModel();
    private BufferedImage m_lcd = m_calc.render(LCD_WIDTH, LCD_HEIGHT, null);
    private final WorkerThread m_worker = new WorkerThread();

    /** Runs the calculator: takes the pressed keys in order, and waits while stopped. */
    public class WorkerThread extends Thread
    {
        private final LinkedBlockingQueue<Integer> m_keys = new LinkedBlockingQueue<Integer>();
        private boolean m_stopped = false;

        WorkerThread()
        {
            super("EmulationCore");
            setDaemon(true);
        }

        public void Start()
        {
            start();
        }

        public synchronized void Stop()
        {
            m_stopped = true;
        }

        public synchronized void Continue()
        {
            m_stopped = false;
            notifyAll();
        }

        @Override
        public void run()
        {
            try
            {
                while (true)
                {
                    int key = m_keys.take();
                    synchronized (this)
                    {
                        while (m_stopped)
                            wait();
                    }
                    press(key);
                }
            }
            catch (InterruptedException e)
            {
                // the emulation ends
            }
        }
    }

    public WorkerThread getWorkerThread()
    {
        return m_worker;
    }

    /** Loads the calculator's object code (the stand-in takes any full-size ROM) and starts it afresh. */
    public synchronized boolean LoadCalc(int[] objCode)
    {
        if (objCode == null || objCode.length != ROM_SIZE)
            return false;
        m_calc = new CalculatorModel();
        return true;
    }

    public void PressKey(int hardwareCode)
    {
        m_worker.m_keys.add(hardwareCode);
    }

    private synchronized void press(int hardwareCode)
    {
        String key = KEYS.get(hardwareCode);
        m_calc.press(key != null ? key : "HW" + hardwareCode);
    }

    public synchronized boolean is2ndMode()
    {
        return m_calc.is2ndMode();
    }

    /** Redraws the LCD from the calculator. */
    public synchronized void ResetLCD()
    {
        m_lcd = m_calc.render(LCD_WIDTH, LCD_HEIGHT, null);
    }

    public synchronized BufferedImage GetCalcScreenBeforeRendering()
    {
        return m_lcd;
    }

    public synchronized void SaveCalcState(String path)
    {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
        {
            m_calc.write(out);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /** @throws IOException if the file is missing or not a state file; the calculator is then unchanged */
    public void LoadCalcFromStateFile(String path) throws IOException
    {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
        {
            CalculatorModel calc = CalculatorModel.read(in);
            synchronized (this)
            {
                m_calc = calc;
            }
        }
    }
}
