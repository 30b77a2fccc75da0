package com.ti.eps.emu;

import java.io.Serializable;

/**
 * A TI-84 key named by its key name, as the disabled-keys files list it
 * (the key configuration tool writes them, the test agency disables the keys they name).
 */
public final class TIEmulator84VirtualKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private TIEmulator84Key m_key;

    /**
     * Instances come only from findKey and getAllKeys, both passing a key that exists, so m_key is
     * never null.
     */
    private TIEmulator84VirtualKey(TIEmulator84Key key)
    {
        m_key = key;
    }

    /**
     * @return the key of the given name (case ignored), or null if the TI-84 has no such key.
     */
    public static TIEmulator84VirtualKey findKey(String keyName)
    {
        TIEmulator84Key key = TIEmulator84Key.findKeyIgnoreCase(keyName);
        // Each call returns a new wrapper, so compare keys with equals, never ==.
        return key == null ? null : new TIEmulator84VirtualKey(key);
    }

    /**
     * @return every TI-84 key, in the order of TIEmulator84Key.keys.
     */
    public static TIEmulator84VirtualKey[] getAllKeys()
    {
        // The array's length and order follow TIEmulator84Key.keys exactly.
        TIEmulator84VirtualKey[] all = new TIEmulator84VirtualKey[TIEmulator84Key.keys.length];
        for (int i = 0; i < all.length; i++)
            all[i] = new TIEmulator84VirtualKey(TIEmulator84Key.keys[i]);
        return all;
    }

    public String getName()
    {
        return m_key.toString();
    }

    public String toString()
    {
        return getName();
    }

    public boolean equals(Object anObject)
    {
        // Equality and hashCode both delegate to the wrapped key, so two wrappers of one key are
        // interchangeable in sets and maps.
        return anObject instanceof TIEmulator84VirtualKey && m_key.equals(((TIEmulator84VirtualKey) anObject).m_key);
    }

    public int hashCode()
    {
        return m_key.hashCode();
    }
}
