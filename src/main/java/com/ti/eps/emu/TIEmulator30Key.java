/*
 * Defines a closed set of key constants for one calculator keypad, each pairing a display name, a
 * keyCode that the trailing comments tie to a host keyboard key, and a hardware code.
 * TIEmulator3034 passes the hardware code to the emulation core when a key is pressed. The keys
 * array lists the constants that name lookup can find. Equality and hashing use only keyCode, so
 * two keys match by host key, not by name or hardware code.
 */
package com.ti.eps.emu;

import java.io.Serializable;

public class TIEmulator30Key implements TIEmulatorKey, Serializable
{
    /**
     * Deserialising creates a new object rather than returning the matching constant, so compare
     * deserialised keys with equals, which checks keyCode, not with ==.
     */
    private static final long serialVersionUID = 1L;
    
    private String m_name;
    private int    m_keycode;
    private int    m_key_hardware_code;
    
    /**
     * Private, so the static constants below are the only instances apart from copies made by
     * deserialisation.
     */
    private TIEmulator30Key(String name, int keycode, int key_hardware_code) {
      m_name = name;
      m_keycode = keycode;
      m_key_hardware_code = key_hardware_code;
    }

    public String toString() {
        return m_name;
    }

    /**
     * The host keyboard code that equals and hashCode use; the emulation core receives
     * getKeyHardwareCode instead.
     */
    public int getKeyCode() {
        return m_keycode;
    }
    
    public int getKeyHardwareCode() {
        return m_key_hardware_code;
    }

    /**
     * Case-sensitive match on the display name from toString, over the keys array. Returns null
     * for a null name, an unknown name or NULL, which keys leaves out. For example findKey("Mode")
     * gives MODE, findKey("mode") gives null and findKey("7") gives SEVEN.
     */
    public static TIEmulator30Key findKey(String keyName) {
      if (keyName == null)
        return null;
      TIEmulator30Key returnKey = null;
      for (int i = 0; i < keys.length; i++) {
        if (keyName.equals(keys[i].toString())) {
            returnKey = keys[i];
        }
      }
      return returnKey;
    }
    
    /**
     * Same scan using equalsIgnoreCase, so "mode" and "MODE" both give MODE.
     */
    public static TIEmulator30Key findKeyIgnoreCase(String keyName)
    {
      if( null == keyName )
      {
          return null;
      }
      TIEmulator30Key returnKey = null;
      for( int i  = 0; i< keys.length; i++ )
      {
          if( keyName.equalsIgnoreCase(keys[i].toString()))
          {
              returnKey = keys[i];
          }
      }
      return returnKey;
    }
    
    /**
     * All 46 constants have distinct keyCodes, so each constant equals only itself and its
     * deserialised copies; hashCode returns the same keyCode, keeping hash-based collections
     * consistent with equals.
     */
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject instanceof TIEmulator30Key) {
            return getKeyCode() == ((TIEmulator30Key) anObject).getKeyCode();
        }
        return false;
    }
    
    public int hashCode() {
        return getKeyCode();
    }

    /**
     * Left out of keys, so findKey and findKeyIgnoreCase never return it.
     */
    public static final TIEmulator30Key NULL       = new TIEmulator30Key("'",        200, 0xFF);
    public static final TIEmulator30Key SECOND     = new TIEmulator30Key("Second",   113, 0x18); // F2 key = 113
    public static final TIEmulator30Key MODE       = new TIEmulator30Key("Mode",     119, 0x48); // F8 key = 119
    public static final TIEmulator30Key DELETE     = new TIEmulator30Key("Delete",   101, 0x58); // e key = 101
    public static final TIEmulator30Key LOG        = new TIEmulator30Key("Log",      114, 0x17); // F3 key = 114
    public static final TIEmulator30Key PRB        = new TIEmulator30Key("Prb",      116, 0x28); // F5 key = 116
    public static final TIEmulator30Key DATA       = new TIEmulator30Key("Data",     121, 0x38); // F10 key = 121
    public static final TIEmulator30Key LN         = new TIEmulator30Key("Ln",       117, 0x16); // F6 key = 117
    public static final TIEmulator30Key ND         = new TIEmulator30Key("Nd",       105, 0x27); // i key = 105
    public static final TIEmulator30Key X10N       = new TIEmulator30Key("X10n",     112, 0x37); // F1 key = 112
    public static final TIEmulator30Key TABLE      = new TIEmulator30Key("Table",    97,  0x47); // a key = 97
    public static final TIEmulator30Key CLEAR      = new TIEmulator30Key("Clear",    115, 0x57); // F4 key = 115
    public static final TIEmulator30Key PI         = new TIEmulator30Key("Pi",       100, 0x15); // d key = 100
    public static final TIEmulator30Key SIN        = new TIEmulator30Key("Sin",      102, 0x26); // f key = 102
    public static final TIEmulator30Key COS        = new TIEmulator30Key("Cos",      103, 0x36); // g key = 103
    public static final TIEmulator30Key TAN        = new TIEmulator30Key("Tan",      104, 0x46); // h key = 104
    public static final TIEmulator30Key DIVIDE     = new TIEmulator30Key("Divide",   47,  0x56); // / key = 47
    public static final TIEmulator30Key CARET      = new TIEmulator30Key("Caret",    106, 0x14); // j key = 106
    public static final TIEmulator30Key INVERSE    = new TIEmulator30Key("Inverse",  107, 0x25); // k key = 107
    public static final TIEmulator30Key LEFTPAREN  = new TIEmulator30Key("LeftParen",40,  0x35); // ( key = 40
    public static final TIEmulator30Key RIGHTPAREN = new TIEmulator30Key("RightParen",41, 0x45); // ) key = 41
    public static final TIEmulator30Key MULTIPLY   = new TIEmulator30Key("Multiply", 42,  0x55); // * key = 42
    public static final TIEmulator30Key SQUARED    = new TIEmulator30Key("Squared",  108, 0x13); // l key = 108
    public static final TIEmulator30Key SEVEN      = new TIEmulator30Key("7",        55,  0x24); // 7 key = 55
    public static final TIEmulator30Key EIGHT      = new TIEmulator30Key("8",        56,  0x34); // 8 key = 56
    public static final TIEmulator30Key NINE       = new TIEmulator30Key("9",        57,  0x44); // 9 key = 57
    public static final TIEmulator30Key SUBTRACT   = new TIEmulator30Key("Subtract", 45,  0x54); // - key = 45
    public static final TIEmulator30Key XYZTABC    = new TIEmulator30Key("Xyztabc",  122, 0x12); // z key = 122
    public static final TIEmulator30Key FOUR       = new TIEmulator30Key("4",        52,  0x23); // 4 key = 52
    public static final TIEmulator30Key FIVE       = new TIEmulator30Key("5",        53,  0x33); // 5 key = 53
    public static final TIEmulator30Key SIX        = new TIEmulator30Key("6",        54,  0x43); // 6 key = 54
    public static final TIEmulator30Key ADD        = new TIEmulator30Key("Add",      43,  0x53); // + key = 43
    public static final TIEmulator30Key STO        = new TIEmulator30Key("Sto",      120, 0x11); // x key = 120
    public static final TIEmulator30Key ONE        = new TIEmulator30Key("1",        49,  0x22); // 1 key = 49
    public static final TIEmulator30Key TWO        = new TIEmulator30Key("2",        50,  0x32); // 2 key = 50
    public static final TIEmulator30Key THREE      = new TIEmulator30Key("3",        51,  0x42); // 3 key = 51
    public static final TIEmulator30Key ANSTOGGLE  = new TIEmulator30Key("AnsToggle",99,  0x52); // c key = 99
    /**
     * TIEmulator3034.getONKey returns this constant when the version check passes and isView30X
     * holds.
     */
    public static final TIEmulator30Key ON         = new TIEmulator30Key("On",       118, 0x00); // F7 key = 118
    public static final TIEmulator30Key ZERO       = new TIEmulator30Key("0",        48,  0x21); // 0 key = 48
    public static final TIEmulator30Key DECIMAL    = new TIEmulator30Key("Decimal",  46,  0x31); // . key = 46
    public static final TIEmulator30Key NEGATIVE   = new TIEmulator30Key("Negative", 98,  0x41); // b key = 98
    public static final TIEmulator30Key ENTER      = new TIEmulator30Key("Enter",    110, 0x51); // n key = 110
    public static final TIEmulator30Key UP         = new TIEmulator30Key("UpArrow", 91, 0x68); // open square bracket key = 91
    public static final TIEmulator30Key LEFT       = new TIEmulator30Key("LeftArrow", 60, 0x67); // less-than key = 60
    public static final TIEmulator30Key RIGHT      = new TIEmulator30Key("RightArrow", 62, 0x66); // greater-than key = 62
    public static final TIEmulator30Key DOWN       = new TIEmulator30Key("DownArrow", 93, 0x65); // closed square bracket key = 93

    /**
     * Holds 45 entries, every constant except NULL. It must stay below the constants: static
     * fields initialise in source order, so declared above them it would hold nulls. Its order is
     * only the scan order of the lookups, which does not change their result while names stay
     * distinct.
     */
    public static final TIEmulator30Key[]keys =
    {
        SECOND, MODE, DELETE, LOG, PRB, DATA, LN, ND, X10N, TABLE, CLEAR, PI, SIN, COS, TAN, DIVIDE, CARET,
        INVERSE, LEFTPAREN, RIGHTPAREN, MULTIPLY, SQUARED, SEVEN, EIGHT, NINE, SUBTRACT, XYZTABC, FOUR, FIVE, SIX,
        ADD, STO, ONE, TWO, THREE, ANSTOGGLE,
        ON, ZERO, DECIMAL, NEGATIVE, ENTER, UP, LEFT, RIGHT, DOWN };

}
