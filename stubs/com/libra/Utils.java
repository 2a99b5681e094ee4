// Stand-in for the outside library com.libra (the VirtualView helpers; not served by a registry): only the members the program calls, written from its callers.
package com.libra;

import android.content.res.Resources;

public class Utils {
    /** dp in pixels of the screen. */
    public static int dp2px(double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** rp (units of a 750-wide design) in pixels of the screen width. */
    public static int rp2px(double rp) {
        return (int) Math.round(rp * Resources.getSystem().getDisplayMetrics().widthPixels / 750.0);
    }

    /** Whether the value is an expression ("${...}") bound to data, rather than a constant. */
    public static boolean isEL(String value) {
        return value != null && value.startsWith("${") && value.endsWith("}");
    }
}
