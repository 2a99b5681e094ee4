/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music.helper): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;

public class UnZipManager {
    public static Object getInstance(Context p0) {
        return null;
    }

    public static class UnZipEvent {
        public Object targetDir;
    }

    public interface UnZipListener {
    }
}
