// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class PlaySpeed {
    private long endTime;

    public PlaySpeed(int arg0, long arg1, float arg2) {}
    public PlaySpeed(long arg0, Object arg1) {}
    public PlaySpeed(int arg0, long arg1, int arg2) {}

    public float getPlaySpeed() {
        return 0f;
    }
    public void setEndTime(long arg0) { this.endTime = arg0; }
}
