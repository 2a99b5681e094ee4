/*
 * Stand-in for the Taopai failure texts (com.taobao.taopai.ui): turns a failure into the text a
 * page shows.
 */
package com.taobao.taopai.ui;

import android.content.Context;

public class FailureMapper {

    /**
     * The page's failure text followed by the kind of failure, for example
     * "Export failed (IOException)".
     */
    public static String getFailureMessage(Context context, Throwable error, int resId) {
        String text = context.getString(resId);
        if (error == null) {
            return text;
        }
        return text + " (" + error.getClass().getSimpleName() + ")";
    }
}
