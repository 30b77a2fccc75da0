package com.ti.eps.emu84.app.svg;

import com.ti.eps.emu.TIEmulatorKey;

import org.w3c.dom.Element;

/**
 * A calculator key drawn as a group of an SVG face.
 */
public interface ISVGButton
{
    TIEmulatorKey getKey();

    /** @return the key name part of the group's id */
    String getMapKey();

    int getX();

    int getY();

    /**
     * This is the face group drawn for the key, and its id holds getMapKey.
     */
    Element getButtonElement();
}
