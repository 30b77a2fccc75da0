/*
 * Checks that ListOfImages, given a Vector of BufferedImages, hands them out in order as
 * InputStreams that ImageIO reads back as GIFs with the same width and colours. Asking past the
 * last image throws NoSuchElementException.
 */
package com.ti.eps.emu84.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Each image of the list is given as a GIF stream. */
public class ListOfImagesTest {

    @Test(expected = NoSuchElementException.class)
    public void givesEachImageAsAGifThenNoMore() throws Exception {
        Vector<BufferedImage> images = new Vector<BufferedImage>();
        for (Color c : new Color[] { Color.red, Color.blue }) {
            // A new TYPE_INT_RGB image starts black. The coloured 10×10 square at (10, 5) covers
            // pixel (15, 10) but not (0, 0), and the assertions below check both pixels.
            BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(c);
            g.fillRect(10, 5, 10, 10);
            images.add(img);
        }
        ListOfImages list = new ListOfImages(images);
        for (Color c : new Color[] { Color.red, Color.blue }) {
            BufferedImage gif = ImageIO.read((InputStream) list.nextElement());
            assertEquals(40, gif.getWidth());
            assertEquals(c.getRGB(), gif.getRGB(15, 10));
            assertEquals(Color.black.getRGB(), gif.getRGB(0, 0));
        }
        assertFalse(list.hasMoreElements());
        // A third call on the two-image list must throw, which the expected attribute of the test
        // annotation requires.
        list.nextElement();
    }
}
