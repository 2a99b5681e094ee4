// Stand-in for the outside library com.taobao.android.qthread.uicontroll (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.qthread.uicontroll;

public class UIController {
    public static void onAnimationEnd() {}
    public static void onAnimationStart() {}
    public static void onDestroy(String arg0) {}
    public static void onPause(String arg0) {}
    public static void onResume(String arg0) {}
}
