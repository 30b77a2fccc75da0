package com.ti.eps.emu84.app;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Encodes an image as a GIF (at most 256 colours).
 */
public class GIFEncoder {
	private final BufferedImage m_image;

	/**
	 * Grabs the pixels of the image.
	 * @throws AWTException when the pixels can't be grabbed
	 */
	public GIFEncoder(Image image) throws AWTException {
		// The -1 sizes grab the whole image, and true asks for default RGB ints, which setRGB
		// below expects.
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
		try {
			// grabPixels returns false when the grab was aborted or failed, and a zero width means
			// no pixels were delivered.
			if (!grabber.grabPixels() || grabber.getWidth() <= 0) {
				throw new AWTException("Grabbing the image pixels failed.");
			}
		} catch (InterruptedException e) {
			throw new AWTException(e.toString());
		}
		int width = grabber.getWidth();
		int height = grabber.getHeight();
		m_image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		m_image.setRGB(0, 0, width, height, (int[]) grabber.getPixels(), 0, width);
	}

	/** Writes the GIF to the stream. */
	public void Write(OutputStream output) throws IOException {
		// ImageIO.write returns false, rather than throwing, when no GIF writer is installed.
		if (!ImageIO.write(m_image, "gif", output)) {
			throw new IOException("No GIF writer available.");
		}
	}
}
