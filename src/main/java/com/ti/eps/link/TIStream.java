package com.ti.eps.link;

import java.io.OutputStream;

/**
 * A link stream an emulator can be connected to: the emulated link port sends its data to it.
 */
public class TIStream
{
    /**
     * Given by the caller; this class never closes it.
     */
    private OutputStream m_out;

    public TIStream(OutputStream out)
    {
        m_out = out;
    }

    public OutputStream getOutputStream()
    {
        return m_out;
    }
}
