// Written from the program's own callers: the members they use.
package com.taobao.android.ucp.track;

public class TrackerCode {
    public static final TrackerCode ERROR = null;
    public static final TrackerCode INTERRUPT = null;
    public static final TrackerCode PASS = null;
    public static final TrackerCode WARNING = null;

    public int value() {
        return 0;
    }
}
