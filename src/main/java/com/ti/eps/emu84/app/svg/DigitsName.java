package com.ti.eps.emu84.app.svg;

/**
 * Digit keys spelt out, as the ids of SVG face groups name them.
 */
public enum DigitsName
{
    ZERO("0"), ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9");

    private final String m_digit;

    private DigitsName(String digit)
    {
        m_digit = digit;
    }

    public String getDigit()
    {
        return m_digit;
    }

    /** @return the digit spelt name (case ignored), or null */
    public static DigitsName findDigit(String name)
    {
        for (DigitsName d : values())
            if (d.name().equalsIgnoreCase(name)) return d;
        return null;
    }
}
