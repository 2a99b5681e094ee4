// Stand-in for the outside library com.taobao.top.android.tool.track (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.android.tool.track;

public class TopTracker {
    public static void logTrack(String[] arg0) {}
}
