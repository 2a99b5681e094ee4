// Stand-in for the outside library com.taobao.android.lifecycle (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.lifecycle;

public class PanguApplication {
    public static void runOnUiThread(Runnable arg0) {}
}
