/*
 * Tells which product is running. The product name is read once from a bundled properties
 * resource, and a system property can override it on each call. The is-methods compare that name
 * ignoring case, and isTI84 holds for any name that matches none of the other three.
 */
package com.ti.eps.emu84.app.skins;

import com.ti.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * The product that runs: TI84 (TI-84 Plus family, default), MV30X34, MV30XPro or College.
 * Read from resources/version.properties (key "product"); the system property "tisv.product" overrides it.
 */
public class Version {

    private static final Logger LOG = Logger.getInstance(Version.class);
    public static final String TI84 = "TI84";
    public static final String MV30X34 = "MV30X34";
    public static final String MV30XPro = "MV30XPro";
    public static final String COLLEGE = "College";

    private static String s_resourceProduct = null;

    private static synchronized String getProduct() {
        // A missing resource or a read error leaves props empty, so the product falls back to TI84
        // and is cached just like a value that was read.
        if (null == s_resourceProduct) {
            Properties props = new Properties();
            try (InputStream in = Version.class.getResourceAsStream("/resources/version.properties")) {
                if (null != in) {
                    props.load(in);
                }
            } catch (Exception ex) {
                LOG.warning("Can't read the version properties.", ex);
            }
            s_resourceProduct = props.getProperty("product", TI84);
        }
        // The system property is read on every call, so setting it later still takes effect; trim
        // lets " college " match COLLEGE.
        return System.getProperty("tisv.product", s_resourceProduct).trim();
    }

    public static boolean isMV30X34() {
        return MV30X34.equalsIgnoreCase(getProduct());
    }

    public static boolean isMV30XPro() {
        return MV30XPro.equalsIgnoreCase(getProduct());
    }

    public static boolean isCollege() {
        return COLLEGE.equalsIgnoreCase(getProduct());
    }

    public static boolean isTI84() {
        return !isMV30X34() && !isMV30XPro() && !isCollege();
    }
}
