package com.ti.eps.emu84.app.skins;

import com.ti.eps.emu84.app.UserPropertyManagement;

import java.util.Arrays;

/**
 * The current view (calculator face) of the running product, kept in the user properties.
 */
public class SkinsConfig {

    public static final String TI84Plus = "TI84Plus";
    public static final String TI_73 = "TI_73";
    public static final String TI_30X_MV = "TI_30X_MV";
    public static final String TI_34_MV = "TI_34_MV";
    public static final String TI_30XProMV = "TI_30XProMV";
    public static final String TI_College = "TI_College";
    private static final String CURRENT_VIEW_KEY = "CurrentView";

    /** The views of the running product, the first being the default. */
    public static String[] getViews() {
        // The product is one value, so at most one of these checks holds. Any other product gets
        // the TI84Plus views.
        if (Version.isMV30X34()) {
            return new String[] { TI_30X_MV, TI_34_MV };
        }
        if (Version.isMV30XPro()) {
            return new String[] { TI_30XProMV };
        }
        if (Version.isCollege()) {
            return new String[] { TI_College };
        }
        return new String[] { TI84Plus, TI_73 };
    }

    public static String getCurrentView() {
        String[] views = getViews();
        // A stored view the running product lacks, such as one saved under another product, falls
        // back to the first view.
        String view = UserPropertyManagement.getProperty(CURRENT_VIEW_KEY, views[0]);
        return Arrays.asList(views).contains(view) ? view : views[0];
    }

    public static void setCurrentView(String view) {
        // A view not offered by the running product is ignored, and the property is not changed.
        if (Arrays.asList(getViews()).contains(view)) {
            UserPropertyManagement.setProperty(CURRENT_VIEW_KEY, view);
        }
    }

    public static boolean isView30X() {
        return TI_30X_MV.equals(getCurrentView());
    }

    public static boolean isView34X() {
        return TI_34_MV.equals(getCurrentView());
    }

    /** Name of the font of the current view's key glyphs, used when scripts are copied as text. */
    public static String getFontName() {
        // For example, TI_30X_MV gives "TI 30X MV Keys" and TI84Plus gives "TI84Plus Keys".
        return getCurrentView().replace('_', ' ') + " Keys";
    }
}
