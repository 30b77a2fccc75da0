/*
 * Stand-in for the TI-84 Plus / TI-73 device behind the JNI library TIEmulator: every native method of
 * TIEmulator84 and TIEmulator73 is forwarded here by the glue in stubs/native (with the emulator's m_pEmu
 * handle). The device runs the shared CalculatorModel, keeps a directory of its variables (Ans and the files
 * sent to it; Ans always exists) and renders non-persistent actions on a copy of the model.
 */
package com.ti.eps.calcstub;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulatorScreenType;
import com.ti.eps.link.TIStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TI84Device
{
    static final int WIDTH = 96, HEIGHT = 64;
    static final float CLOCK_MHZ = 15f;
    private static final String ANS = "Ans";
    private static final Map<Long, TI84Device> s_devices = new HashMap<Long, TI84Device>();
    private static long s_nextHandle = 1;

    private CalculatorModel m_calc = new CalculatorModel();
    private final Map<String, Variable> m_files = new LinkedHashMap<String, Variable>();
    private final List<Action> m_actions = new ArrayList<Action>();
    private CalculatorModel m_actionBase = null;
    private boolean m_running = true;
    private boolean m_dirty = true;
    private boolean m_lastKeyChanged = false;
    private int m_transferProgress = 0;
    private TIStream m_stream = null;

    private static class Variable
    {
        final String type;
        final byte[] data;

        Variable(String type, byte[] data)
        {
            this.type = type;
            this.data = data;
        }
    }

    private static class Action
    {
        final String[] keys;
        final TIEmulatorScreenType screenType;
        final byte[] screen = new byte[WIDTH * HEIGHT / 8];

        Action(String[] keys, TIEmulatorScreenType screenType)
        {
            this.keys = keys;
            this.screenType = screenType;
            Arrays.fill(screen, (byte) 0xFF);
        }
    }

    public static synchronized long create()
    {
        long handle = s_nextHandle++;
        s_devices.put(handle, new TI84Device());
        return handle;
    }

    public static synchronized void destroy(long handle)
    {
        s_devices.remove(handle);
    }

    /** @return the device of the handle */
    public static synchronized TI84Device get(long handle)
    {
        TI84Device device = s_devices.get(handle);
        if (device == null)
            throw new IllegalStateException("No emulator with handle " + handle);
        return device;
    }

    private static String toModelKey(String keyName)
    {
        TIEmulator84Key key = TIEmulator84Key.findKey(keyName);
        if (key == null)
            throw new IllegalArgumentException("Unknown TI-84 key: " + keyName);
        if (key == TIEmulator84Key.SECOND) return CalculatorModel.SECOND;
        if (key == TIEmulator84Key.ENTER) return CalculatorModel.ENTER;
        if (key == TIEmulator84Key.CLEAR) return CalculatorModel.CLEAR;
        if (key == TIEmulator84Key.DECIMAL) return ".";
        if (key == TIEmulator84Key.ADD) return "+";
        if (key == TIEmulator84Key.SUBTRACT) return "-";
        if (key == TIEmulator84Key.MULTIPLY) return "*";
        if (key == TIEmulator84Key.DIVIDE) return "/";
        return keyName;
    }

    public synchronized void pressKey(String keyName)
    {
        String key = toModelKey(keyName);
        if (!m_running)
            return;
        String result = m_calc.press(key);
        m_lastKeyChanged = !key.equals(CalculatorModel.SECOND);
        m_dirty |= m_lastKeyChanged;
        if (result != null && m_stream != null)
        {
            try
            {
                m_stream.getOutputStream().write((ANS + "=" + result + "\n").getBytes(StandardCharsets.UTF_8));
                m_stream.getOutputStream().flush();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The licence is not checked: the key is pressed and the answer is always false. */
    public boolean pushKeyDown(String keyName)
    {
        pressKey(keyName);
        return false;
    }

    public int releaseKey(String keyName)
    {
        toModelKey(keyName);
        return 0;
    }

    public synchronized void getScreenData(byte[] screenData)
    {
        m_calc.render(screenData, WIDTH, HEIGHT, null);
    }

    public synchronized void goHome()
    {
        m_calc.press(CalculatorModel.CLEAR);
        m_lastKeyChanged = m_dirty = true;
    }

    public synchronized void setRunning(boolean running)
    {
        m_running = running;
    }

    public synchronized boolean isRunning()
    {
        return m_running;
    }

    public synchronized boolean in2ndMode()
    {
        return m_calc.is2ndMode();
    }

    /** The model has no off state, no alpha modes and no blinking cursor; it only shows the home screen. */
    public boolean isCalcOn()
    {
        return true;
    }

    public boolean inAlphaMode()
    {
        return false;
    }

    public void waitForCursorOff()
    {
    }

    public int getCurrentScreenTypeIndex()
    {
        return TIEmulatorScreenType.TICalcScreenType_Unknown.getEnumIndex();
    }

    public float getEmulatedClockSpeed()
    {
        return CLOCK_MHZ;
    }

    /** @return the milliseconds the emulation waits between steps: none, keys take effect at once */
    public int getSpeedThrottleInterval()
    {
        return 0;
    }

    public synchronized Object getAns()
    {
        return m_calc.getAns();
    }

    public synchronized boolean shouldLastKeyTriggerNonPersistentAction()
    {
        return m_lastKeyChanged;
    }

    public synchronized boolean isGraphDirty()
    {
        return m_dirty;
    }

    public void saveState(String path) throws IOException
    {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path))))
        {
            synchronized (this)
            {
                m_calc.write(out);
                out.writeInt(m_files.size());
                for (Map.Entry<String, Variable> e : m_files.entrySet())
                {
                    out.writeUTF(e.getKey());
                    out.writeUTF(e.getValue().type);
                    out.writeInt(e.getValue().data.length);
                    out.write(e.getValue().data);
                }
            }
        }
    }

    /** @throws IOException if the file is missing or not a state file; the device is then unchanged */
    public void restoreState(String path) throws IOException
    {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path))))
        {
            CalculatorModel calc = CalculatorModel.read(in);
            Map<String, Variable> files = new LinkedHashMap<String, Variable>();
            for (int n = in.readInt(); n > 0; n--)
            {
                String name = in.readUTF(), type = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                files.put(name, new Variable(type, data));
            }
            synchronized (this)
            {
                m_calc = calc;
                m_files.clear();
                m_files.putAll(files);
                m_dirty = true;
            }
        }
    }

    /** Stores the file as a variable named after it (without extension), typed by its extension. */
    public synchronized void sendFile(String filePath)
    {
        m_transferProgress = 0;
        File file = new File(filePath);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        try
        {
            m_files.put(dot > 0 ? name.substring(0, dot) : name,
                        new Variable(dot > 0 ? name.substring(dot + 1).toUpperCase() : "FILE", Files.readAllBytes(file.toPath())));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        m_transferProgress = 100;
    }

    public synchronized int getFileTransferProgress()
    {
        return m_transferProgress;
    }

    private Variable variable(String name)
    {
        if (ANS.equals(name))
            return new Variable("Real", CalculatorModel.format(m_calc.getAns()).getBytes(StandardCharsets.UTF_8));
        return m_files.get(name);
    }

    /** Writes the variable to destinationPath (into it, named after the variable, if it is a folder). */
    public synchronized void getFile(String fileName, String destinationPath)
    {
        Variable v = variable(fileName);
        if (v == null)
            throw new IllegalArgumentException("No variable " + fileName + " on the device");
        File dest = new File(destinationPath);
        if (dest.isDirectory())
            dest = new File(dest, fileName);
        try
        {
            Files.write(dest.toPath(), v.data);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized boolean doesFileExist(String fileName)
    {
        return variable(fileName) != null;
    }

    /** @return the variables as "name|type|size|memType" entries */
    public synchronized String[] getDirectory()
    {
        List<String> dir = new ArrayList<String>();
        dir.add(entry(ANS, variable(ANS)));
        for (Map.Entry<String, Variable> e : m_files.entrySet())
            dir.add(entry(e.getKey(), e.getValue()));
        return dir.toArray(new String[0]);
    }

    private static String entry(String name, Variable v)
    {
        return name + "|" + v.type + "|" + v.data.length + "|RAM";
    }

    public synchronized void connectToStream(TIStream stream)
    {
        m_stream = stream;
    }

    public synchronized long getActionHandle(String[] keys, int screenTypeIndex)
    {
        for (String key : keys)
            toModelKey(key);
        m_actions.add(new Action(keys.clone(), TIEmulatorScreenType.getByEnumIndex(screenTypeIndex)));
        return m_actions.size();
    }

    /** Takes the current state as the base of the non-persistent actions that follow. */
    public synchronized boolean prepForNonPersistentActions()
    {
        m_actionBase = m_calc.copy();
        m_dirty = false;
        return true;
    }

    /** Renders the action's screen: its keys pressed on a copy of the model, under a title naming the screen. */
    public synchronized void doNonPersistentAction(long handle)
    {
        Action action = action(handle);
        CalculatorModel calc = (m_actionBase != null ? m_actionBase : m_calc).copy();
        for (String key : action.keys)
            calc.press(toModelKey(key));
        String title = action.screenType != TIEmulatorScreenType.TICalcScreenType_Unknown
            ? action.screenType.name().substring("TICalcScreenType_".length()) : String.join(" ", action.keys);
        calc.render(action.screen, WIDTH, HEIGHT, title);
    }

    public synchronized void getNonPersistentActionScreen(long handle, byte[] screenData)
    {
        byte[] screen = action(handle).screen;
        System.arraycopy(screen, 0, screenData, 0, Math.min(screen.length, screenData.length));
    }

    private Action action(long handle)
    {
        if (handle < 1 || handle > m_actions.size())
            throw new IllegalArgumentException("No action with handle " + handle);
        return m_actions.get((int) (handle - 1));
    }
}
