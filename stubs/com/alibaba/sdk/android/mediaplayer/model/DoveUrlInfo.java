// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class DoveUrlInfo {
    public Object contentLength;
    public Object durationSeconds;
    public boolean hasMoov;
    public boolean moovAtEnd;

    public DoveUrlInfo(long arg0, boolean arg1, boolean arg2, boolean arg3, float arg4) {}
}
