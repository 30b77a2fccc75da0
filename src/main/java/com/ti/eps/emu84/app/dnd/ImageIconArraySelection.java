/*
 * Packages an array of script icons as a clipboard or drag-and-drop transferable. The image flavor
 * yields the first icon's image, and the local flavor yields the array itself. The HTML flavor
 * yields a UTF-8 stream in one of two modes. In the default mode each icon is written as a PNG
 * into the system temp directory and referenced by an img tag. In copy-as-font mode each key icon
 * becomes numeric character references inside a font tag naming the skin font. The temp directory
 * is found once in the constructor.
 */
package com.ti.eps.emu84.app.dnd;

import com.ti.eps.emu84.app.EmuScriptElementKey;
import com.ti.eps.emu84.app.IEmuScriptElement;
import com.ti.eps.emu84.app.TIScriptIcon;
import com.ti.eps.emu84.app.skins.SkinsConfig;
import com.ti.eps.emu84.util.PlatformManagement;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ImageIconArraySelection

    implements Transferable, ClipboardOwner {

    /**
     * Uses the InputStream representation, which is why the HTML branch of getTransferData returns
     * a byte stream rather than a String.
     */
    private final DataFlavor htmlFlavor = new DataFlavor(
            "text/html; class=java.io.InputStream", "Html text");

    /**
     * Stays null if the class in the MIME type cannot be resolved, since the constructor only
     * prints a message in that case.
     */
    DataFlavor localTIScriptIconArrayFlavor;
    DataFlavor serialTIScriptIconArrayFlavor;
    DataFlavor imageFlavor;
    /**
     * JVM-local MIME type, so drops within the same VM receive a direct reference to the
     * TIScriptIcon array.
     */
    String localTIScriptIconArrayType = DataFlavor.javaJVMLocalObjectMimeType
            + ";class=\"" + TIScriptIcon[].class.getName() + "\"";

    // The data being transfered.
    protected TIScriptIcon[] imageIconArray;

    protected Image img;

    protected Vector imageList;

    /**
     * Chooses the HTML mode. It is false after construction and changed only through
     * setCopyAsFont.
     */
    boolean f_copyasfont;

    /* Temp directory to place graphics. */
    File systemTempDir = null;

    /**
     * Construct a transferable image.
     */
    public ImageIconArraySelection(TIScriptIcon[] iia) {
        super();
        // create the custom data flavor
        try {
            localTIScriptIconArrayFlavor = new DataFlavor(
                    localTIScriptIconArrayType);
        } catch (ClassNotFoundException e) {
            System.out
                    .println("PictureTransferHandler: unable to create data flavor");
        }
        serialTIScriptIconArrayFlavor = new DataFlavor(
                TIScriptIcon[].class, "TIScriptIconArray");
        imageIconArray = iia;
        f_copyasfont = false;

        // A throwaway temp file is created only to learn the platform temp directory, then deleted
        // at once.
        File tempFile = null;
        try {
            tempFile = File.createTempFile("tempemulatorfile", "");
        } catch (IOException e) {

        }
        systemTempDir = new File(tempFile.getParent());
        tempFile.delete();
    }

    public void setCopyAsFont(boolean f) {
        this.f_copyasfont = f;
    }

    /**
     * Return the recognized data flavors for the image.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {
                DataFlavor.stringFlavor, DataFlavor.imageFlavor,
                htmlFlavor, localTIScriptIconArrayFlavor,
                serialTIScriptIconArrayFlavor };
    }

    /**
     * Returns true if the requested data flavor is available.
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor)
                || DataFlavor.stringFlavor.equals(flavor)
                || serialTIScriptIconArrayFlavor.equals(flavor)
                || localTIScriptIconArrayFlavor.equals(flavor)
                || htmlFlavor.equals(flavor);
    }

    /**
     * Return the image when the selected flavor is the imageFlavor, the icon
     * array for the local icon array flavor, or an HTML stream for the html
     * flavor. Other flavors return null.
     */

    public Object getTransferData(DataFlavor flavor) {

        if (flavor.equals(DataFlavor.imageFlavor)) {
            // Only the first icon's image is transferred; the other elements of the array are
            // ignored for this flavor.
            img = imageIconArray[0].getImage();
            return img;
        }

        else if (flavor.equals(localTIScriptIconArrayFlavor)) {
            return imageIconArray;
        }

        else if (flavor.equals(htmlFlavor)) {

            int len = imageIconArray.length;
            String templ;
            IEmuScriptElement iElement;
            String[] name = new String[len];
            char[] buf = new char[len];

            String file_name_list = "";
            String tempStr = "";

            // Builds the HTML pieces element by element, in array order, so the pasted sequence
            // matches the icon order.
            for (int i = 0; i < len; i++) {

                iElement = imageIconArray[i].getScriptElement();

                //Image Handling
                if (iElement instanceof EmuScriptElementKey) {
                    if (imageIconArray[i].isIcon()) {

                        EmuScriptElementKey tmpKey = (EmuScriptElementKey) iElement;
                        // In image mode a failed PNG write aborts the whole transfer with null. In
                        // font mode the failure is ignored, because no file is referenced.
                        if (!saveIconImageToFile(imageIconArray[i]) && !f_copyasfont) {
                            return null;
                        }

                        //Append text in case of Copy As Font is marked
                        if (f_copyasfont) {

                            TIScriptIcon tmpIcon = imageIconArray[i];
                            //Repetition for new hotkeys
                            if (null != tmpIcon && tmpIcon.allowsRepeat() && 1 < tmpIcon.getRepeatCount()) {
                                for (int key = 0; key < tmpIcon.getRepeatCount(); key++) {
                                    tempStr += "&#" + Integer.toString(tmpKey.getKeyCode()) + ";";
                                }
                            } else {
                                tempStr += "&#" + Integer.toString(tmpKey.getKeyCode()) + ";";
                            }
                        } // end case of icon with copy as font on
                        else {
                            // Append icon if no copy as font is set
                            if (PlatformManagement.isMac()) {
                                name[i] = "<img src=\"file://localhost"
                                        + systemTempDir.getPath() + "/"
                                        + tmpKey.getName() 
                                        + imageIconArray[i].getDurationSufix()
                                        +imageIconArray[i].getRepeatCount() + ".png"
                                        + "\" alt=\"Border\" align=\"bottom\"/>";
                            } else {
                                name[i] = "<img src=\""
                                        + systemTempDir.getPath() + "/"
                                        + tmpKey.getName() 
                                        +  imageIconArray[i].getDurationSufix()
                                        +imageIconArray[i].getRepeatCount() + ".png"
                                        + "\" alt=\"Border\" align=\"bottom\"/>";
                            }
                            file_name_list = file_name_list + name[i];
                        }
                    }

                    //If no Image, is text
                    else {
                        // A key element without an icon adds output only when it is a newline (a
                        // paragraph) or a tab (a tab reference). Any other text adds nothing.
                        if (f_copyasfont) {

                            if (imageIconArray[i].getDescription().equals("\n")) {
                                tempStr += "<p>\n</p>";
                            } else if (imageIconArray[i].getDescription().equals("\t")) {
                                tempStr += "&#09;";
                            }
                            
                        } else {
                            if (imageIconArray[i].getDescription().equals("\n"))
                                name[i] = "<p>\n</p>";
                            else if (imageIconArray[i].getDescription().equals("\t"))
                                name[i] = "&#09;";
                            else
                                name[i] = "";
                            file_name_list = file_name_list + name[i];
                        }
                    }
                }
                // script element is not an EmuScriptElementKey
                else {
                    // An element that is not a key adds nothing in font mode, and is added as an
                    // image in image mode.
                    if (!f_copyasfont) {
                        // Append icon if no copy as font is set
                        if (!saveIconImageToFile(imageIconArray[i])) {
                            return null;
                        }
                        if (PlatformManagement.isMac()) {
                            name[i] = "<img src=\"file://localhost"
                                    + systemTempDir.getPath() + "/"
                                    + iElement.getName() 
                                    + imageIconArray[i].getDurationSufix()
                                    +imageIconArray[i].getRepeatCount() + ".png"
                                    + "\" alt=\"Border\" align=\"bottom\"/>";
                        } else {
                            name[i] = "<img src=\""
                                    + systemTempDir.getPath() + "/"
                                    + iElement.getName() 
                                    + imageIconArray[i].getDurationSufix()
                                    +imageIconArray[i].getRepeatCount() + ".png"
                                    + "\" alt=\"Border\" align=\"bottom\"/>";
                        }
                        file_name_list = file_name_list + name[i];
                    } else {
                        name[i] = "";
                    }
                }
            }

            // In font mode only the collected character references are used, wrapped in a font tag
            // that names SkinsConfig.getFontName() at size 3.
            if (f_copyasfont) {
                file_name_list = new String(buf);
                String fontLocation = SkinsConfig.getFontName();
                templ = "<html>" + "<font face=\""
                        + fontLocation
                        + "\" size = 3>" + tempStr + "</font>"
                        + "</html>";

            } else {
                templ = "<html>" + file_name_list + "</html>";
            }

            // explicit UTF-8 encoding of the HTML text
             try {
             // Encodes the HTML as UTF-8 bytes, which the receiver reads through the InputStream
             // flavor.
             return new ByteArrayInputStream(templ.getBytes("UTF-8"));
             } 
             catch (UnsupportedEncodingException e1) {
             e1.printStackTrace();
             return null;
             }
        }
        // The string flavor, the serial array flavor and any unknown flavor all reach this line
        // and return null.
        return null;
    }

    /**
     * Save the image to a file.
     */
    public boolean saveIconImageToFile(TIScriptIcon iIcon) {

        // The path is built from the element name, duration suffix and repeat count, so icons that
        // share all three share one temp file.
        IEmuScriptElement script = iIcon.getScriptElement();

        String filename = systemTempDir.getPath() + "/" + script.getName() + iIcon.getDurationSufix()
                +iIcon.getRepeatCount() + ".png";
        Image img = iIcon.getImage();
        try {
            // Waits for the image to finish loading so its width and height are known. Any
            // interruption or error is ignored.
            MediaTracker tracker = new MediaTracker(null);
            tracker.addImage(img, 0);
            tracker.waitForID(0);
        } catch (Exception e) {

        }
        // Holding Image Heig and Width in order to paint a new transparent
        // image
        int iw = img.getWidth(null);
        int ih = img.getHeight(null);

        BufferedImage image;
        // Redraws into an ARGB buffer so transparency is kept in the written PNG.
        image = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
        Graphics big = image.createGraphics();

        big.drawImage(img, 0, 0, iw, ih, 0, 0, iw, ih, null);
        big.dispose();

        // Save temp image as a png file
        try {
            File jfile = new File(filename);
            ImageIO.write(image, "png", jfile);
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Losing clipboard ownership needs no action here; the temp PNG files are left in place.
     */
    public void lostOwnership(Clipboard clip, Transferable context) {
    }

}
