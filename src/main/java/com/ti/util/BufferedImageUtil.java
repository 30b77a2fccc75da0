package com.ti.util;

import java.awt.image.BufferedImage;

/**
 * Helpers for the calculator screen images.
 */
public class BufferedImageUtil {
	/** @return a copy of the image with its own pixel data */
	public static BufferedImage copy(BufferedImage image) {
		// copyData(null) makes a new raster, so drawing on the copy leaves the original unchanged.
		// The properties table is not carried over.
		return new BufferedImage(image.getColorModel(), image.copyData(null),
				image.isAlphaPremultiplied(), null);
	}

	/** @return true on Mac OS X 10.2, whose JVMs store the pixels of 1-bit images in reversed bit order */
	public static boolean isMacTenTwo() {
		return System.getProperty("os.name", "").startsWith("Mac")
				&& System.getProperty("os.version", "").startsWith("10.2");
	}

	/** @return the byte with its 8 bits in reversed order */
	public static byte switchBitOrder(byte b) {
		// The mask stops sign extension, and reversing the int moves the byte's bits to the top 8,
		// which >>> 24 brings back down: 0x01 becomes 0x80.
		return (byte) (Integer.reverse(b & 0xff) >>> 24);
	}
}
