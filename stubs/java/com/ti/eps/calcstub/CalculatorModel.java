/*
 * Stand-in for the calculators themselves (the TI-84 Plus / TI-73 ROM run by the TIEmulator library and the
 * MultiView calculators run by EmulationCore): one plain calculator shared by every stand-in.
 * Digits, '.', + - * / append to the entry line; Enter evaluates it left to right and stores Ans;
 * Clear empties the line; 2nd toggles 2nd mode (any other key ends it).
 */
package com.ti.eps.calcstub;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;

public class CalculatorModel
{
    public static final String ENTER = "ENTER", CLEAR = "CLEAR", SECOND = "2ND";
    private static final String STATE_MAGIC = "TISV-CALC-STATE";
    private static final String OPERATORS = "+-*/";

    private StringBuilder m_entry = new StringBuilder();
    private String m_lastEntry = "";
    private String m_result = "";
    private double m_ans = 0;
    private boolean m_second = false;

    /**
     * Presses a key: a digit, ".", an operator, ENTER, CLEAR or 2ND; any other key only ends 2nd mode.
     * @return the result line if the key was ENTER, else null
     */
    public String press(String key)
    {
        if (SECOND.equals(key))
        {
            m_second = !m_second;
            return null;
        }
        m_second = false;
        if (CLEAR.equals(key))
            m_entry.setLength(0);
        else if (ENTER.equals(key))
            return m_entry.length() == 0 ? null : evaluate();
        else if (key.length() == 1 && (Character.isDigit(key.charAt(0)) || ".".equals(key) || OPERATORS.contains(key)))
            m_entry.append(key);
        return null;
    }

    private String evaluate()
    {
        m_lastEntry = m_entry.toString();
        m_entry.setLength(0);
        try
        {
            double value = evaluate(m_lastEntry, m_ans);
            if (Double.isNaN(value) || Double.isInfinite(value))
                throw new ArithmeticException();
            m_ans = value;
            m_result = format(value);
        }
        catch (RuntimeException e)
        {
            m_result = "ERROR";
        }
        return m_result;
    }

    /** Evaluates the line left to right; a leading operator other than '-' takes Ans as its left operand. */
    static double evaluate(String line, double ans)
    {
        int pos = 0;
        double acc = ans;
        char op = '=';
        if (line.length() > 0 && "+*/".indexOf(line.charAt(0)) >= 0)
        {
            op = line.charAt(0);
            pos = 1;
        }
        while (true)
        {
            int start = pos;
            if (pos < line.length() && line.charAt(pos) == '-')
                pos++;
            while (pos < line.length() && OPERATORS.indexOf(line.charAt(pos)) < 0)
                pos++;
            double operand = Double.parseDouble(line.substring(start, pos));
            switch (op)
            {
                case '+': acc += operand; break;
                case '-': acc -= operand; break;
                case '*': acc *= operand; break;
                case '/': acc /= operand; break;
                default: acc = operand;
            }
            if (pos == line.length())
                return acc;
            op = line.charAt(pos++);
        }
    }

    static String format(double value)
    {
        if (value == 0)
            return "0";
        BigDecimal d = new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros();
        double abs = Math.abs(value);
        return (abs >= 1e-5 && abs < 1e10) ? d.toPlainString() : d.toString();
    }

    public double getAns()
    {
        return m_ans;
    }

    public boolean is2ndMode()
    {
        return m_second;
    }

    public CalculatorModel copy()
    {
        CalculatorModel c = new CalculatorModel();
        c.m_entry.append(m_entry);
        c.m_lastEntry = m_lastEntry;
        c.m_result = m_result;
        c.m_ans = m_ans;
        c.m_second = m_second;
        return c;
    }

    /**
     * Draws the LCD: an optional title line, the last entry with its result, and the entry line.
     */
    public BufferedImage render(int width, int height, String title)
    {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, Math.max(8, height / 7)));
        FontMetrics fm = g.getFontMetrics();
        int line = fm.getHeight(), y = fm.getAscent();
        if (title != null)
        {
            g.drawString(title, 1, y);
            g.drawLine(0, line, width, line);
            y += line + 1;
        }
        else if (m_second)
            g.drawString("2nd", width - fm.stringWidth("2nd") - 1, y);
        if (m_result.length() > 0)
        {
            g.drawString(tail(m_lastEntry, fm, width), 1, y);
            y += line;
            g.drawString(m_result, width - fm.stringWidth(m_result) - 1, y);
            y += line;
        }
        g.drawString(tail(m_entry + "_", fm, width), 1, y);
        g.dispose();
        return img;
    }

    /** Draws the LCD into packed 1-bit screen bytes (one row after the other, 1 = lit background). */
    public void render(byte[] screenData, int width, int height, String title)
    {
        byte[] data = ((DataBufferByte) render(width, height, title).getRaster().getDataBuffer()).getData();
        System.arraycopy(data, 0, screenData, 0, Math.min(data.length, screenData.length));
    }

    private static String tail(String s, FontMetrics fm, int width)
    {
        while (s.length() > 1 && fm.stringWidth(s) > width - 2)
            s = s.substring(1);
        return s;
    }

    public void write(DataOutputStream out) throws IOException
    {
        out.writeUTF(STATE_MAGIC);
        out.writeUTF(m_entry.toString());
        out.writeUTF(m_lastEntry);
        out.writeUTF(m_result);
        out.writeDouble(m_ans);
        out.writeBoolean(m_second);
    }

    /** @throws IOException if the stream does not hold a calculator state */
    public static CalculatorModel read(DataInputStream in) throws IOException
    {
        if (!STATE_MAGIC.equals(in.readUTF()))
            throw new IOException("Not a calculator state file");
        CalculatorModel c = new CalculatorModel();
        c.m_entry.append(in.readUTF());
        c.m_lastEntry = in.readUTF();
        c.m_result = in.readUTF();
        c.m_ans = in.readDouble();
        c.m_second = in.readBoolean();
        return c;
    }
}
