package com.ti.eps.emu84.testAgency;

import static org.junit.Assert.assertEquals;

import com.ti.eps.emu.TIEmulator84Key;
import com.ti.eps.emu.TIEmulator84VirtualKey;
import com.ti.eps.emu.TIEmulatorKey;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The test agency's face: its keys press the emulator's keys, but not the disabled ones. */
public class EmulatorComponentFaceTest
{
    private EmulatorComponent m_component;

    private void click(String label) throws Exception
    {
        for (Component c : m_component.getEmuPane().getComponents())
        {
            if (c instanceof JButton && label.equals(((JButton) c).getText()))
            {
                for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
                    SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                        InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
                return;
            }
        }
        throw new AssertionError("No key " + label);
    }

    @Test
    public void keysClickedOnTheFaceComputeButDisabledKeysDoNot() throws Exception
    {
        List<TIEmulatorKey> pressed = new ArrayList<TIEmulatorKey>();
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            m_component = new EmulatorComponent(frame);
            frame.add(m_component);
            frame.pack();
            frame.setVisible(true);
        });
        m_component.addEmulatorKeyListener(key -> pressed.add(key));
        try
        {
            m_component.getEmuPane().disableKeys(new TIEmulator84VirtualKey[] { TIEmulator84VirtualKey.findKey("8") });
            for (String label : new String[] { "7", "8", "+", "2", "Enter" })
                click(label);
            assertEquals(4, pressed.size());
            assertEquals(TIEmulator84Key.ENTER, pressed.get(3));
            assertEquals(9.0, ((Number) m_component.getAns()).doubleValue(), 1e-9);
        }
        finally
        {
            m_component.enableAllKeys();
            m_component.getEmuPane().removeKeyPressListenerFromImageButtons();
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(m_component).dispose());
        }
    }
}
