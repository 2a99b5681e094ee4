// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import android.content.Context;

public class SplitInstallHelper {
    public static void loadLibrary(Context arg0, String arg1) {}
    public static void updateAppInfo(Context arg0) {}
}
