/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;

public class FileUtils {
    public static String readFile(String p0, Context p1) {
        return null;
    }
}
