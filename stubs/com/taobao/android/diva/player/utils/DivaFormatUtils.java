// Stand-in for the outside library com.taobao.android.diva.player.utils (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.diva.player.utils;

public class DivaFormatUtils {
    public static void loadDivaFormat(String arg0) {}
}
