package com.ti.eps.emu;

import java.io.Serializable;

/**
 * 
 * TIEmulator84Key
 * 
 * An enumeration of the 84 keys, each with a name and a key code.
 * 
 * Two keys are equal when their key codes are equal.
 * 
 */
public final class TIEmulator84Key implements TIEmulatorKey, Serializable
{

	/**
	 * m_name is the key's name, as returned by toString().
	 */
	private String m_name;

	/**
	 * m_keycode is the key's code.
	 */
	private int m_keycode;

	/**
	 * @param name is the key name.
	 * @param keyCode is the key code.
	 */
	private TIEmulator84Key(String name, int keyCode)
	{
		// The constructor is private, so apart from deserialized copies the only instances are the
		// constants declared below.
		m_name = name;
		m_keycode = keyCode;
	}

	/**
	 * Returns the key name.
	 */
	public String toString()
	{
		// findKey and findKeyIgnoreCase match against this value, so changing what toString
		// returns changes which names those lookups accept.
		return m_name;
	}

	/**
	 * Returns the key code.
	 */
	public int getKeyCode()
	{
		return m_keycode;
	}

	/**
	 * Finds the key with the given name by looping through keys[].
	 * 
	 * @param keyName - the name of a predefined key, exactly like it shows up in keys[]
	 * @return the matching key, or null if none matches.
	 */
	public static TIEmulator84Key findKey(String keyName)
	{
		if (keyName == null) return null;

		TIEmulator84Key returnKey = null;

		// The loop has no break, so with duplicate names the last match in keys[] would win; the
		// names listed are unique, so at most one matches.
		for (int i = 0; i < keys.length; ++i)
			if (keyName.equals(keys[i].toString())) returnKey = keys[i];

		return returnKey;
	}

	/**
	 * Finds the key with the given name, ignoring case.
	 * E.g., "STAT" and "stat" both find the Stat key.
	 * 
	 * @param keyName - the name of a predefined key, case insensitive.
	 * @return the matching key, or null if none matches.
	 */
	public static TIEmulator84Key findKeyIgnoreCase(String keyName)
	{
		if (keyName == null) return null;

		TIEmulator84Key returnKey = null;

		// An input that matches no name in any case returns null, the same as a null input.
		for (int i = 0; i < keys.length; ++i)
			if (keyName.equalsIgnoreCase(keys[i].toString())) returnKey = keys[i];

		return returnKey;
	}

	/**
	 * Two keys are equal when their key codes are equal, even if they are distinct objects.
	 */
	public boolean equals(Object anObject)
	{
		// Equality rests only on the key code, so a deserialized copy still equals its constant
		// even though it is a different object.
		if (this == anObject)
		{
			return true;
		}
		if (anObject instanceof TIEmulator84Key)
		{
			return this.getKeyCode() == ((TIEmulator84Key)anObject).getKeyCode();
		}
		return false;
	}

	/**
	 * Consistent with equals, which compares key codes.
	 */
	public int hashCode()
	{
		// Returning the code keeps equal keys hashing alike; for example, ENTER hashes to 0x65,
		// which is 101.
		return getKeyCode();
	}

	/**
	 * Placeholder key with code 0; not part of keys[].
	 */
	public static final TIEmulator84Key NULL = new TIEmulator84Key("\'", 0);

	/**
	 * Every key of this class reports hardware code 0, so only getKeyCode tells keys apart.
	 */
	public int getKeyHardwareCode()
	{
		return 0;
	}

	/**
	 * Each code below is nonzero and appears once, so equals separates every key and none equals
	 * NULL.
	 */
	public static final TIEmulator84Key ZERO = new TIEmulator84Key("0", 0x30);
	public static final TIEmulator84Key ONE = new TIEmulator84Key("1", 0x31);
	public static final TIEmulator84Key TWO = new TIEmulator84Key("2", 0x32);
	public static final TIEmulator84Key SECOND = new TIEmulator84Key("2nd", 0x60);
	public static final TIEmulator84Key THREE = new TIEmulator84Key("3", 0x33);
	public static final TIEmulator84Key FOUR = new TIEmulator84Key("4", 0x34);
	public static final TIEmulator84Key FIVE = new TIEmulator84Key("5", 0x35);
	public static final TIEmulator84Key SIX = new TIEmulator84Key("6", 0x36);
	public static final TIEmulator84Key SEVEN = new TIEmulator84Key("7", 0x37);
	public static final TIEmulator84Key EIGHT = new TIEmulator84Key("8", 0x38);
	public static final TIEmulator84Key NINE = new TIEmulator84Key("9", 0x39);
	public static final TIEmulator84Key ADD = new TIEmulator84Key("Add", 0x2B);
	public static final TIEmulator84Key ALPHA = new TIEmulator84Key("Alpha", 0x61);
	public static final TIEmulator84Key APPS = new TIEmulator84Key("Apps", 0x41);
	public static final TIEmulator84Key CARET = new TIEmulator84Key("Caret", 0x5E);
	public static final TIEmulator84Key CLEAR = new TIEmulator84Key("Clear", 0x43);
	public static final TIEmulator84Key COMMA = new TIEmulator84Key("Comma", 0x2C);
	public static final TIEmulator84Key COS = new TIEmulator84Key("Cos", 0x63);
	public static final TIEmulator84Key DECIMAL = new TIEmulator84Key("Decimal", 0x2E);
	public static final TIEmulator84Key DEL = new TIEmulator84Key("Del", 0x64);
	public static final TIEmulator84Key DIVIDE = new TIEmulator84Key("Divide", 0x2F);
	public static final TIEmulator84Key DOWNARROW = new TIEmulator84Key("DownArrow", 0x3B);
	public static final TIEmulator84Key ENTER = new TIEmulator84Key("Enter", 0x65);
	public static final TIEmulator84Key GRAPH = new TIEmulator84Key("Graph", 0x25);
	public static final TIEmulator84Key LEFTARROW = new TIEmulator84Key("LeftArrow", 0x3C);
	public static final TIEmulator84Key LEFTPAREN = new TIEmulator84Key("LeftParen", 0x28);
	public static final TIEmulator84Key LN = new TIEmulator84Key("Ln", 0x4C);
	public static final TIEmulator84Key LOG = new TIEmulator84Key("Log", 0x6C);
	public static final TIEmulator84Key MATH = new TIEmulator84Key("Math", 0x6D);
	public static final TIEmulator84Key MODE = new TIEmulator84Key("Mode", 0x4D);
	public static final TIEmulator84Key MULTIPLY = new TIEmulator84Key("Multiply", 0x2A);
	public static final TIEmulator84Key NEGATIVE = new TIEmulator84Key("Negative", 0x5F);
	public static final TIEmulator84Key ON = new TIEmulator84Key("On", 0x6F);
	public static final TIEmulator84Key PRGM = new TIEmulator84Key("Prgm", 0x70);
	public static final TIEmulator84Key RIGHTARROW = new TIEmulator84Key("RightArrow", 0x3E);
	public static final TIEmulator84Key RIGHTPAREN = new TIEmulator84Key("RightParen", 0x29);
	public static final TIEmulator84Key SIN = new TIEmulator84Key("Sin", 0x73);
	public static final TIEmulator84Key STAT = new TIEmulator84Key("Stat", 0x53);
	public static final TIEmulator84Key STO = new TIEmulator84Key("Sto", 0x3D);
	public static final TIEmulator84Key SUBTRACT = new TIEmulator84Key("Subtract", 0x2D);
	public static final TIEmulator84Key TAN = new TIEmulator84Key("Tan", 0x74);
	public static final TIEmulator84Key TRACE = new TIEmulator84Key("Trace", 0x24);
	public static final TIEmulator84Key UPARROW = new TIEmulator84Key("UpArrow", 0x3A);
	public static final TIEmulator84Key VARS = new TIEmulator84Key("Vars", 0x76);
	public static final TIEmulator84Key WINDOW = new TIEmulator84Key("Window", 0x40);
	public static final TIEmulator84Key INVERSE = new TIEmulator84Key("X-1", 0x69);
	public static final TIEmulator84Key SQUARED = new TIEmulator84Key("X2", 0x71);
	public static final TIEmulator84Key XVAR = new TIEmulator84Key("XVar", 0x78);
	public static final TIEmulator84Key YEQUALS = new TIEmulator84Key("Y=", 0x21);
	public static final TIEmulator84Key ZOOM = new TIEmulator84Key("Zoom", 0x23);

	/**
	 * This must stay below the constants because static fields initialize in textual order; placed
	 * above them, it would hold nulls and findKey would throw on toString().
	 */
	public static final TIEmulator84Key keys[] = {ZERO, ONE, TWO, SECOND, THREE, FOUR, FIVE, SIX, SEVEN,
			EIGHT, NINE, ADD, ALPHA, APPS, CARET, CLEAR, COMMA, COS, DECIMAL, DEL, DIVIDE, DOWNARROW, ENTER,
			GRAPH, LEFTARROW, LEFTPAREN, LN, LOG, MATH, MODE, MULTIPLY, NEGATIVE, ON, PRGM, RIGHTARROW,
			RIGHTPAREN, SIN, STAT, STO, SUBTRACT, TAN, TRACE, UPARROW, VARS, WINDOW, INVERSE, SQUARED, XVAR,
			YEQUALS, ZOOM};
}
