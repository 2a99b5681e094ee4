// Stand-in for the outside library com.taobao.android.sns4android (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.sns4android;

import android.content.Intent;
import androidx.fragment.app.Fragment;

public class SNSAuth {
    public static void init(String arg0, String arg1, String arg2, String arg3) {}
    public static boolean isGoogle(SNSPlatform arg0) {
        return false;
    }
    public static void onActivityResult(String arg0, int arg1, int arg2, Intent arg3) {}
    public static void setConflictListener(SNSConflictListener arg0) {}
    public static void signIn(String arg0, Fragment arg1) {}
}
