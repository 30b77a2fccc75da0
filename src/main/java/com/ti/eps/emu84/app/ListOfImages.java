/*
 * Encodes each Image in a Vector as GIF bytes, one at a time as nextElement walks the vector by
 * index, and hands them back as in-memory streams. Both methods read the same cursor and the
 * vector's current size.
 */
package com.ti.eps.emu84.app;

import java.awt.AWTException;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * An Enumeration that wraps a Vector of Images and returns each one
 * as a GIF-encoded InputStream.
 */
public class ListOfImages implements Enumeration{
	private Vector image_vector;
	private int current = 0;
	
	public ListOfImages(Vector v) {
		image_vector = v;
	}

	public boolean hasMoreElements() {
		if (current < image_vector.size())
			return true;
		else
			return false;
	}

	public Object nextElement() {
		InputStream in = null;
		if (!hasMoreElements())
			throw new NoSuchElementException("No more images.");
		else {
			try {
 				// The cursor advances before encoding, so an image whose encoding fails is skipped
 				// on the next call, not retried.
 				Image img = (Image)image_vector.get(current++);
 		
				GIFEncoder encode = new GIFEncoder(img);
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				encode.Write(output);
				byte[] buf = output.toByteArray();
				in = new ByteArrayInputStream(buf);
				
			} catch (AWTException e) {
				// Checked encoding errors become unchecked because Enumeration.nextElement cannot
				// declare them.
				throw new IllegalStateException("Encoding the image as GIF failed.", e);
			} catch (IOException e) {
				throw new IllegalStateException("Encoding the image as GIF failed.", e);
			} 
			
		}
		return in;
	}
}
