// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class DoveLiveInfo {
    public String flvUrl;
    public DoveLiveType liveType;
    public String rtcUrl;
    public boolean warmup;

    /** Drops the RTC stream, so that the FLV one is played. */
    public void degradeToFlv() {
        rtcUrl = null;
    }
}
