package com.ti.eps.emu84.util;

import java.awt.Dimension;

/**
 * Dimension with the arithmetic and comparisons used when projecting sizes.
 */
public class TIDimension extends Dimension {

    private static final long serialVersionUID = 1L;

    public TIDimension(int width, int height) {
        super(width, height);
    }

    public TIDimension(Dimension d) {
        super(d);
    }

    public boolean hasNegative() {
        return width < 0 || height < 0;
    }

    /** Adds the given size to this one (in place) and returns this. */
    public TIDimension plus(Dimension d) {
        width += d.width;
        height += d.height;
        return this;
    }

    /** Returns a new dimension: this size less the given one. */
    public TIDimension substract(Dimension d) {
        // Either side can go negative: (100, 50) less (120, 30) is (-20, 20); hasNegative detects
        // that.
        return new TIDimension(width - d.width, height - d.height);
    }

    public boolean equalWidth(Dimension d) {
        return width == d.width;
    }

    public boolean tallerThan(Dimension d) {
        return height > d.height;
    }

    public boolean tallerThanInc(Dimension d) {
        // Equal heights count as taller here.
        return height >= d.height;
    }

    public boolean widerThan(Dimension d) {
        return width > d.width;
    }
}
