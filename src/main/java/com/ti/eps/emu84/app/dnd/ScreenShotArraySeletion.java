/*
 * Offers an array of screenshots for transfer only as HTML. When HTML is requested, each image is
 * written to the system temp directory as a PNG named by its index. The method returns a UTF-8
 * stream of an html document holding one img tag per image, in array order. Every other flavor
 * raises UnsupportedFlavorException, and the temp directory is found once in the constructor.
 */
package com.ti.eps.emu84.app.dnd;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ScreenShotArraySeletion implements Transferable, ClipboardOwner{
	
	protected BufferedImage[] imageArray;
	
	private final DataFlavor htmlFlavor = 
		new DataFlavor("text/html; class=java.io.InputStream", "Html text");
	
	/*Temp directory to place graphics. */
	File systemTempDir = null;
	
	public ScreenShotArraySeletion(BufferedImage[] image) {
		super();
		imageArray = image;
		
		// A temp file is created just to learn the temp directory path, and is deleted right
		// after.
		File tempFile = null;
		try {
			tempFile = File.createTempFile("tempemulatorfile", "");
		} catch (IOException e) {			
			
		}
		systemTempDir = new File(tempFile.getParent());
		tempFile.delete();
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		
		 if (flavor.equals(htmlFlavor)) {
	            int len = imageArray.length;
	            String templ;
	            String filename;
	            String[] name = new String[len];
	            char[] buf = new char[len];

	            String file_name_list = "";
	            String tempStr = "";

	            for (int i=0; i<len; i++) {
	            	
	            	// Files are named by index, so the third image goes to screenshot2.png, and
	            	// each new transfer overwrites files of the same index.
	            	filename = systemTempDir.getPath() + File.separator + "screenshot" + i + ".png"; 
	            	if (!saveImageToFile(imageArray[i], filename)) {
	            		// A single failed write aborts the whole transfer with an IOException
	            		// instead of returning partial HTML.
	            		throw new IOException("Cannot write the screenshot " + filename);
	            	}
	            	
			    	// Append Image to the list
	                name[i] = "<img src=\"" + filename + "\" alt=\"Border\" align=\"bottom\"/>";
					file_name_list += name[i];
	            }

	            templ = "<html>" + file_name_list + "</html>";
	            
	            // explicit UTF-8 encoding of the HTML text
	            return new ByteArrayInputStream(templ.getBytes("UTF-8"));
			}			
		 else {
			 throw new UnsupportedFlavorException(htmlFlavor);
		 }
	}

	/**
	 * Save the image to a file.
	 */
	public boolean saveImageToFile (BufferedImage img, String fname ) {
		
		//Save temp image as a png file
		try {
			// Returns false only when ImageIO throws, after printing the stack trace.
			File jfile = new File(fname);
			ImageIO.write(img, "png", jfile);
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
		
	}
	
	/**
	 * No cleanup on lost ownership; the screenshot files stay in the temp directory.
	 */
	public void lostOwnership(Clipboard arg0, Transferable arg1) {
		  }

	
	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { htmlFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {		
		return htmlFlavor.equals(flavor);
	}

}
