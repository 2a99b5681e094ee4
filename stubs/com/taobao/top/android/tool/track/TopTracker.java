// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.tool.track;

public class TopTracker {
    public static void logTrack(String[] arg0) {}
}
