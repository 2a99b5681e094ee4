package com.cyrarex.kakalib.util;

import android.content.Context;
import android.view.View;

/**
 * Ids of the views of the scanner screens' title bar.
 */
public class KakaLibTitleBarHelper {

    /** Id of the title bar's left (back) button, looked up by name in the host app. */
    public static int getLeftButtonId(Context context) {
        return KakaLibResourceUtil.getIdByName(context, "kakalib_titlebar_left_button", View.NO_ID);
    }
}
