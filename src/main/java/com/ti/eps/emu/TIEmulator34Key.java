/*
 * Defines a closed set of calculator key constants, each pairing a display name, a keyboard
 * character code and an emulated hardware key code. The private constructor means only the static
 * instances declared here exist, and the keys array gathers them for lookup by name. Emulator
 * classes pass a key's toString() name to native code, so the name is what actually selects the
 * key there. Equality and hashing use only the character code, so a deserialized copy of a
 * constant still equals the original.
 */
package com.ti.eps.emu;

import java.io.Serializable;

public class TIEmulator34Key implements TIEmulatorKey, Serializable {
  
    private static final long serialVersionUID = 1L;
    /**
     * Text returned by toString; findKey and findKeyIgnoreCase match against it, and the emulator
     * wrappers send it to native code, so renaming a key changes what the native side receives.
     */
    private String m_name;
    /**
     * The only field equals and hashCode read; every constant below uses a distinct character, for
     * example SEVEN uses '7' (55) and UP uses '[' (91), so no two keys compare equal.
     */
    private int m_keycode; // this is the character code used for key maps
    /**
     * Returned unchanged by getKeyHardwareCode; no method in this class interprets the value.
     */
    private int m_key_hardware_code;   // this is the actual emulated hardware key code

    // key map definitions
    static final int KEY_84_SECOND_HW = 0x18;
    static final int KEY_84_MODE_HW = 0x48;
    static final int KEY_84_DEL_HW = 0x58;
    static final int KEY_84_UND_HW = 0x17;

    /**
     * These are compile-time constants, so the key instances below can reference them regardless
     * of where they are declared.
     */
    static final int TI30XA_ND_HW = 0x28;
	static final int TI30XA_PERCENT_HW = 0x38;
	static final int TI30XA_SIMP_HW = 0x16;
	static final int TI30XA_MATH_HW = 0x27;
	static final int TI30XA_PRB_HW = 0x37;
	static final int TI30XA_DATA_HW = 0x47;
	static final int TI30XA_CLEAR_HW = 0x57;
	static final int TI30XA_ANS_TOGGLE_HW = 0x52;
	static final int TI30XA_NEGATIVE_HW = 0x41;
	static final int TI30XA_ONE_HW = 0x22;
	static final int TI30XA_TWO_HW = 0x32;
	static final int TI30XA_THREE_HW = 0x42;
	static final int TI30XA_ADD_HW = 0x53;
	static final int TI30XA_STO_HW = 0x11;
	static final int TI30XA_FOUR_HW = 0x23;
	static final int TI30XA_FIVE_HW = 0x33;
	static final int TI30XA_SIX_HW = 0x43;
	static final int TI30XA_SUBTRACT_HW = 0x54;
	static final int TI30XA_XYZTBAC_HW = 0x12;
	static final int TI30XA_SEVEN_HW = 0x24;
	static final int TI30XA_EIGHT_HW = 0x34;
	static final int TI30XA_NINE_HW = 0x44;
	static final int TI30XA_MULTIPLY_HW = 0x55;
	static final int TI30XA_CARET_HW = 0x13;
	static final int TI30XA_X2_HW = 0x14;
	static final int TI30XA_SQRT_HW = 0x25;
	static final int TI30XA_LEFTPAREN_HW = 0x35;
	static final int TI30XA_RIGHTPAREN_HW = 0x45;
	static final int TI30XA_DIVIDE_HW = 0x56;
	static final int TI30XA_PI_HW = 0x15;
	static final int TI30XA_X10N_HW = 0x26;
	static final int TI30XA_OP1_HW = 0x36;
	static final int TI30XA_OP2_HW = 0x46;
	static final int TI30XA_ON_HW = 0x00;
	static final int TI30XA_ZERO_HW = 0x21;
	static final int TI30XA_DECIMAL_HW = 0x31;
	static final int TI30XA_ENTER_HW = 0x51;
	static final int TI30XA_UPARROW_HW = 0x68;
	static final int TI30XA_LEFTARROW_HW = 0x67;
	static final int TI30XA_RIGHTARROW_HW = 0x66;
	static final int TI30XA_DOWNARROW_HW = 0x65;
    
    /**
     * Private, so callers must use the predefined constants or the lookup methods rather than
     * building keys with arbitrary codes.
     */
    private TIEmulator34Key(String name, int keycode, int key_hardware_code) {
        m_name = name;
        m_keycode = keycode;
        m_key_hardware_code = key_hardware_code;
    }
    
    public String toString() {
        return m_name;
    }

    public int getKeyCode() {
        return m_keycode;
    }

    public int getKeyHardwareCode() {
        return m_key_hardware_code;
    }
    
    /**
     * Exact, case-sensitive name lookup over keys: findKey("7") returns SEVEN, while
     * findKey("uparrow") returns null because the stored name is "UpArrow". A null argument or an
     * unknown name yields null.
     */
    public static TIEmulator34Key findKey(String keyName) {
        if (keyName == null) {
            return null;
        }
        TIEmulator34Key returnKey = null;
        // The loop does not stop at a match, so the last matching entry wins; the names in keys
        // are distinct, so at most one entry can match.
        for (int i = 0; i < keys.length; i++) {
            if (keyName.equals(keys[i].toString())) {
                returnKey = keys[i];
            }
        }
        return returnKey;
    }
    
    /**
     * Same scan as findKey but compares with equalsIgnoreCase, so findKeyIgnoreCase("uparrow")
     * returns UP. The names stay distinct even ignoring case, so the result is unambiguous.
     */
    public static TIEmulator34Key findKeyIgnoreCase(String keyName) {
        if (keyName == null) {
            return null;
        }
        TIEmulator34Key returnKey = null;
        for (int i = 0; i < keys.length; i++) {
            if (keyName.equalsIgnoreCase(keys[i].toString())) {
                returnKey = keys[i];
            }
        }
        return returnKey;
    }    
    
    /**
     * Two keys are equal when their character codes match; name and hardware code are not
     * compared. Deserialization creates a new object, so use equals rather than == when comparing
     * against a constant.
     */
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        if (anObject instanceof TIEmulator34Key) {
            return (getKeyCode() == ((TIEmulator34Key)anObject).getKeyCode());
        }
        return false;        
    }
    
    /**
     * Returns the character code so that keys which are equal also hash alike, keeping HashMap and
     * HashSet lookups consistent with equals.
     */
    public int hashCode()  {
        return getKeyCode();
    }
    /**
     * Each constant is built from a name, a character code and one of the hardware codes defined
     * above.
     */
    public static final TIEmulator34Key SECOND = new TIEmulator34Key("Second", (int)'q', KEY_84_SECOND_HW);
    public static final TIEmulator34Key MODE = new TIEmulator34Key("Mode", (int)'w', KEY_84_MODE_HW);
    public static final TIEmulator34Key DELETE = new TIEmulator34Key("Delete", (int)'e', KEY_84_DEL_HW);
    public static final TIEmulator34Key UND = new TIEmulator34Key("Und", (int)'r', KEY_84_UND_HW);
    public static final TIEmulator34Key ND = new TIEmulator34Key("Nd", (int)'t', TI30XA_ND_HW);
    public static final TIEmulator34Key PERCENT = new TIEmulator34Key("Percent", (int)'y', TI30XA_PERCENT_HW);
    public static final TIEmulator34Key SIMP = new TIEmulator34Key("Simp", (int)'u', TI30XA_SIMP_HW);
    public static final TIEmulator34Key MATH = new TIEmulator34Key("Math", (int)'i', TI30XA_MATH_HW);
    public static final TIEmulator34Key PRB = new TIEmulator34Key("Prb", (int)'p', TI30XA_PRB_HW);
    public static final TIEmulator34Key DATA = new TIEmulator34Key("Data", (int)'a', TI30XA_DATA_HW);
    public static final TIEmulator34Key CLEAR = new TIEmulator34Key("Clear", (int)'s', TI30XA_CLEAR_HW);
 
    public static final TIEmulator34Key PI = new TIEmulator34Key("Pi", (int)'d', TI30XA_PI_HW);
    public static final TIEmulator34Key X10N = new TIEmulator34Key("X10n", (int)'f', TI30XA_X10N_HW);
    public static final TIEmulator34Key OP1 = new TIEmulator34Key("Op1", (int)'g', TI30XA_OP1_HW);
    public static final TIEmulator34Key OP2 = new TIEmulator34Key("Op2", (int)'h', TI30XA_OP2_HW);
    public static final TIEmulator34Key DIVIDE = new TIEmulator34Key("Divide", (int)'/', TI30XA_DIVIDE_HW);
    
    public static final TIEmulator34Key X2 = new TIEmulator34Key("X2", (int)'j', TI30XA_X2_HW);
    public static final TIEmulator34Key SQRT = new TIEmulator34Key("Sqrt", (int)'k', TI30XA_SQRT_HW);
    public static final TIEmulator34Key LEFTPAREN = new TIEmulator34Key("LeftParen", (int)'(', TI30XA_LEFTPAREN_HW);
    public static final TIEmulator34Key RIGHTPAREN = new TIEmulator34Key("RightParen", (int)')', TI30XA_RIGHTPAREN_HW); 
    public static final TIEmulator34Key MULTIPLY = new TIEmulator34Key("Multiply", (int)'*', TI30XA_MULTIPLY_HW);
    
    public static final TIEmulator34Key CARET = new TIEmulator34Key("Caret", (int)'l', TI30XA_CARET_HW);
    
    public static final TIEmulator34Key SEVEN = new TIEmulator34Key("7", (int)'7', TI30XA_SEVEN_HW);
    public static final TIEmulator34Key EIGHT = new TIEmulator34Key("8", (int)'8', TI30XA_EIGHT_HW);
    public static final TIEmulator34Key NINE = new TIEmulator34Key("9", (int)'9', TI30XA_NINE_HW);
    public static final TIEmulator34Key SUBTRACT = new TIEmulator34Key("Subtract", (int)'-', TI30XA_SUBTRACT_HW);
    
    public static final TIEmulator34Key XYZTABC = new TIEmulator34Key("Xyztabc", (int)'z', TI30XA_XYZTBAC_HW);
    public static final TIEmulator34Key FOUR = new TIEmulator34Key("4", (int)'4', TI30XA_FOUR_HW);
    public static final TIEmulator34Key FIVE = new TIEmulator34Key("5", (int)'5', TI30XA_FIVE_HW);
    public static final TIEmulator34Key SIX = new TIEmulator34Key("6", (int)'6', TI30XA_SIX_HW);
    public static final TIEmulator34Key ADD = new TIEmulator34Key("Add", (int)'+', TI30XA_ADD_HW);
    
    public static final TIEmulator34Key STO = new TIEmulator34Key("Sto", (int)'x', TI30XA_STO_HW);
    public static final TIEmulator34Key ONE = new TIEmulator34Key("1", (int)'1', TI30XA_ONE_HW);
    public static final TIEmulator34Key TWO = new TIEmulator34Key("2", (int)'2', TI30XA_TWO_HW);
    public static final TIEmulator34Key THREE = new TIEmulator34Key("3", (int)'3', TI30XA_THREE_HW);
    public static final TIEmulator34Key ANSTOGGLE = new TIEmulator34Key("AnsToggle", (int)'c', TI30XA_ANS_TOGGLE_HW);

    public static final TIEmulator34Key ON = new TIEmulator34Key("On", (int)'v', TI30XA_ON_HW);
    public static final TIEmulator34Key ZERO = new TIEmulator34Key("0", (int)'0', TI30XA_ZERO_HW);
    public static final TIEmulator34Key DECIMAL = new TIEmulator34Key("Decimal", (int)'.', TI30XA_DECIMAL_HW);
    public static final TIEmulator34Key NEGATIVE = new TIEmulator34Key("Negative", (int)'b', TI30XA_NEGATIVE_HW);
    public static final TIEmulator34Key ENTER = new TIEmulator34Key("Enter", (int)'n', TI30XA_ENTER_HW);
    
    public static final TIEmulator34Key UP = new TIEmulator34Key("UpArrow", (int)'[', TI30XA_UPARROW_HW);
    public static final TIEmulator34Key LEFT = new TIEmulator34Key("LeftArrow", (int)'<', TI30XA_LEFTARROW_HW);
    public static final TIEmulator34Key RIGHT = new TIEmulator34Key("RightArrow", (int)'>', TI30XA_RIGHTARROW_HW);
    public static final TIEmulator34Key DOWN = new TIEmulator34Key("DownArrow", (int)']', TI30XA_DOWNARROW_HW);
    
    /**
     * Must stay after every key constant: static fields initialize in textual order, so an earlier
     * declaration would fill the array with nulls and both lookup methods would throw
     * NullPointerException.
     */
    public static final TIEmulator34Key[] keys = {SECOND, MODE, DELETE, UND, ND, PERCENT, SIMP, MATH, PRB, DATA, CLEAR, PI, X10N, OP1, OP2, DIVIDE, X2, SQRT,
            LEFTPAREN, RIGHTPAREN, MULTIPLY, CARET, SEVEN, EIGHT, NINE, SUBTRACT, XYZTABC, FOUR, FIVE, SIX,  ADD, STO, ONE, TWO, THREE, 
            ANSTOGGLE, ON, ZERO, DECIMAL, NEGATIVE, ENTER, UP, LEFT, RIGHT, DOWN};
    
}
