package com.ti.eps.emu84.deviceExplorer;

/**
 * One variable (file) of the calculator, as listed by TIEmulator.getDirectory().
 * Each directory entry is a string "name|type|size|memType", e.g. "Ans|Real|9|RAM".
 */
public class DeviceFileInfo {

    private static final String SEPARATOR = "|";
    private static final String[] FIELD_NAMES = { "Name", "Type", "Size", "MemType" };

    private String m_name;
    private String m_type;
    private int m_size;
    private String m_memType;

    private DeviceFileInfo(String name, String type, int size, String memType) {
        m_name = name;
        m_type = type;
        m_size = size;
        m_memType = memType;
    }

    /**
     * Parses a directory entry of the device.
     * @throws IllegalArgumentException if the entry has not the four fields or the size is not a number
     */
    public static DeviceFileInfo fromLMString(String lmString) {
        // The separator is escaped because split takes a regex, where | means "or". The limit -1
        // keeps trailing empty fields, so "a|b|9|" gives four fields, not three.
        String[] fields = lmString.split("\\" + SEPARATOR, -1);
        if (fields.length != FIELD_NAMES.length) {
            throw new IllegalArgumentException("Bad directory entry: " + lmString);
        }
        // Only the size is trimmed. Integer.parseInt throws NumberFormatException, itself an
        // IllegalArgumentException, for a size that isn't a number.
        return new DeviceFileInfo(fields[0], fields[1], Integer.parseInt(fields[2].trim()), fields[3]);
    }

    /** @return the names of the fields, in column order (keys DeviceExplorer.Column.&lt;name&gt;) */
    public static String[] getFieldNames() {
        // A clone, so callers can't change the column order kept here.
        return FIELD_NAMES.clone();
    }

    public String getName() {
        return m_name;
    }

    public String getType() {
        return m_type;
    }

    public int getSize() {
        return m_size;
    }

    public String getMemType() {
        return m_memType;
    }
}
