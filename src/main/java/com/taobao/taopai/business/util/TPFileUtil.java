package com.taobao.taopai.business.util;

import android.content.Context;

import java.io.File;

/** Files of the taopai pages. */
public class TPFileUtil {
    /** A new, empty temporary JPEG file in the app's cache. */
    public static File createJpgTmpFile(Context context) {
        File dir = new File(context.getCacheDir(), "taopai");
        dir.mkdirs();
        try {
            return File.createTempFile("tp_", ".jpg", dir);
        } catch (java.io.IOException e) {
            return new File(dir, "tp_" + System.currentTimeMillis() + ".jpg");
        }
    }
}
