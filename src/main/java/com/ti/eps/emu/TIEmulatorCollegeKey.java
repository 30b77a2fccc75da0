/*
 * Builds the College keypad as a fixed table of constants, each holding a name, a PC key code and
 * a hardware code. The keys array lists them all for lookup by name. Names are compared without
 * regard to case. Equality and hashing go by the PC key code alone, so two objects with one key
 * code stand for the same key.
 */
package com.ti.eps.emu;

import java.io.Serializable;

/**
 * The keys of the College calculator (a MultiView keypad, laid out like the TI-30X Pro MultiView's),
 * each with a name, a PC key code and the hardware code the emulation core takes.
 */
public class TIEmulatorCollegeKey implements TIEmulatorKey, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Names are unique even when case is ignored, so findKeyIgnoreCase matches at most one key.
     */
    private String m_name;
    private int    m_keycode;
    private int    m_key_hardware_code;

    /**
     * Private: the constants below are the only instances, apart from copies made by
     * deserialization.
     */
    private TIEmulatorCollegeKey(String name, int keycode, int key_hardware_code)
    {
        m_name = name;
        m_keycode = keycode;
        m_key_hardware_code = key_hardware_code;
    }

    @Override
    public String toString()
    {
        return m_name;
    }

    @Override
    public int getKeyCode()
    {
        return m_keycode;
    }

    @Override
    public int getKeyHardwareCode()
    {
        return m_key_hardware_code;
    }

    /**
     * @return the key whose name matches, ignoring case, or null if none matches.
     */
    public static TIEmulatorCollegeKey findKeyIgnoreCase(String keyName)
    {
        // A null name matches nothing and returns null rather than throwing.
        if (keyName == null)
            return null;
        // Linear scan in the order of keys, which is the order the constants are declared in;
        // "ENTER" and "enter" both return ENTER.
        for (int i = 0; i < keys.length; i++)
        {
            if (keyName.equalsIgnoreCase(keys[i].toString()))
                return keys[i];
        }
        return null;
    }

    @Override
    public boolean equals(Object anObject)
    {
        // Key codes in the table are all distinct, so each constant equals only itself. A
        // deserialized copy, which is a new object, still equals its constant through the key
        // code.
        return this == anObject
            || (anObject instanceof TIEmulatorCollegeKey && getKeyCode() == ((TIEmulatorCollegeKey) anObject).getKeyCode());
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since both use only the key code.
        return getKeyCode();
    }

    public static final TIEmulatorCollegeKey SECOND     = new TIEmulatorCollegeKey("2nd",        113, 0x18);
    public static final TIEmulatorCollegeKey MODE       = new TIEmulatorCollegeKey("mode",       119, 0x48);
    public static final TIEmulatorCollegeKey DELETE     = new TIEmulatorCollegeKey("delete",     101, 0x58);
    public static final TIEmulatorCollegeKey LOG        = new TIEmulatorCollegeKey("log",        114, 0x17);
    public static final TIEmulatorCollegeKey MATH       = new TIEmulatorCollegeKey("math",       116, 0x28);
    public static final TIEmulatorCollegeKey DATA       = new TIEmulatorCollegeKey("data",       121, 0x38);
    public static final TIEmulatorCollegeKey EX         = new TIEmulatorCollegeKey("ex",         117, 0x16);
    public static final TIEmulatorCollegeKey EE         = new TIEmulatorCollegeKey("EE",         105, 0x27);
    public static final TIEmulatorCollegeKey NCR        = new TIEmulatorCollegeKey("nCr",        112, 0x37);
    public static final TIEmulatorCollegeKey TABLE      = new TIEmulatorCollegeKey("table",      97,  0x47);
    public static final TIEmulatorCollegeKey CLEAR      = new TIEmulatorCollegeKey("clear",      115, 0x57);
    public static final TIEmulatorCollegeKey PI         = new TIEmulatorCollegeKey("pi",         100, 0x15);
    public static final TIEmulatorCollegeKey SIN        = new TIEmulatorCollegeKey("sin",        102, 0x26);
    public static final TIEmulatorCollegeKey COS        = new TIEmulatorCollegeKey("cos",        103, 0x36);
    public static final TIEmulatorCollegeKey TAN        = new TIEmulatorCollegeKey("tan",        104, 0x46);
    public static final TIEmulatorCollegeKey DIVIDE     = new TIEmulatorCollegeKey("divide",     47,  0x56);
    public static final TIEmulatorCollegeKey XN         = new TIEmulatorCollegeKey("xn",         106, 0x14);
    public static final TIEmulatorCollegeKey FRACTION   = new TIEmulatorCollegeKey("fraction",   107, 0x25);
    public static final TIEmulatorCollegeKey LEFTPAREN  = new TIEmulatorCollegeKey("leftparen",  40,  0x35);
    public static final TIEmulatorCollegeKey RIGHTPAREN = new TIEmulatorCollegeKey("rightparen", 41,  0x45);
    public static final TIEmulatorCollegeKey MULTIPLY   = new TIEmulatorCollegeKey("multiply",   42,  0x55);
    public static final TIEmulatorCollegeKey X2         = new TIEmulatorCollegeKey("x2",         108, 0x13);
    public static final TIEmulatorCollegeKey SEVEN      = new TIEmulatorCollegeKey("7",          55,  0x24);
    public static final TIEmulatorCollegeKey EIGHT      = new TIEmulatorCollegeKey("8",          56,  0x34);
    public static final TIEmulatorCollegeKey NINE       = new TIEmulatorCollegeKey("9",          57,  0x44);
    public static final TIEmulatorCollegeKey SUBTRACT   = new TIEmulatorCollegeKey("minus",      45,  0x54);
    public static final TIEmulatorCollegeKey XYZTABC    = new TIEmulatorCollegeKey("xyztabcd",   122, 0x12);
    public static final TIEmulatorCollegeKey FOUR       = new TIEmulatorCollegeKey("4",          52,  0x23);
    public static final TIEmulatorCollegeKey FIVE       = new TIEmulatorCollegeKey("5",          53,  0x33);
    public static final TIEmulatorCollegeKey SIX        = new TIEmulatorCollegeKey("6",          54,  0x43);
    public static final TIEmulatorCollegeKey ADD        = new TIEmulatorCollegeKey("plus",       43,  0x53);
    public static final TIEmulatorCollegeKey STO        = new TIEmulatorCollegeKey("sto",        120, 0x11);
    public static final TIEmulatorCollegeKey ONE        = new TIEmulatorCollegeKey("1",          49,  0x22);
    public static final TIEmulatorCollegeKey TWO        = new TIEmulatorCollegeKey("2",          50,  0x32);
    public static final TIEmulatorCollegeKey THREE      = new TIEmulatorCollegeKey("3",          51,  0x42);
    public static final TIEmulatorCollegeKey ANSTOGGLE  = new TIEmulatorCollegeKey("appx",       99,  0x52);
    /**
     * Of all the keys, ON alone has hardware code 0.
     */
    public static final TIEmulatorCollegeKey ON         = new TIEmulatorCollegeKey("on",         118, 0);
    public static final TIEmulatorCollegeKey ZERO       = new TIEmulatorCollegeKey("0",          48,  0x21);
    public static final TIEmulatorCollegeKey DECIMAL    = new TIEmulatorCollegeKey("decimal",    46,  0x31);
    public static final TIEmulatorCollegeKey NEGATIVE   = new TIEmulatorCollegeKey("negative",   98,  0x41);
    public static final TIEmulatorCollegeKey ENTER      = new TIEmulatorCollegeKey("enter",      110, 0x51);
    public static final TIEmulatorCollegeKey UP         = new TIEmulatorCollegeKey("uparrow",    91,  0x68);
    public static final TIEmulatorCollegeKey LEFT       = new TIEmulatorCollegeKey("leftarrow",  60,  0x67);
    public static final TIEmulatorCollegeKey RIGHT      = new TIEmulatorCollegeKey("rightarrow", 62,  0x66);
    public static final TIEmulatorCollegeKey DOWN       = new TIEmulatorCollegeKey("downarrow",  93,  0x65);

    /**
     * Static fields are set up in textual order, so this array must stay below the constants;
     * placed above them it would be filled with nulls. It holds all 45 keys.
     */
    public static final TIEmulatorCollegeKey[] keys = {
        SECOND, MODE, DELETE, LOG, MATH, DATA, EX, EE, NCR, TABLE, CLEAR, PI, SIN, COS, TAN, DIVIDE, XN,
        FRACTION, LEFTPAREN, RIGHTPAREN, MULTIPLY, X2, SEVEN, EIGHT, NINE, SUBTRACT, XYZTABC, FOUR, FIVE,
        SIX, ADD, STO, ONE, TWO, THREE, ANSTOGGLE, ON, ZERO, DECIMAL, NEGATIVE, ENTER, UP, LEFT, RIGHT,
        DOWN
    };
}
