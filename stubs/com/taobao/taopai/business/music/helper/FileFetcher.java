/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music.helper): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music.helper;

import android.content.Context;

public class FileFetcher {
    public static Object getTemplateInstace(Context p0) {
        return null;
    }

    public static Object getMusicInstance(Object p0) {
        return null;
    }

    public static class FetchEvent {
        public boolean file;
    }

    public interface FetchListener {
        boolean isDetached();
        default Context getContext() {
            return null;
        }
    }
}
