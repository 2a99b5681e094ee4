// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class VideoScenarioType {
    public static final boolean LIVE = false;
    public static final boolean LIVE_LINK = false;
    public static final boolean PLAY_BACK = false;

    public static int values() {
        return 0;
    }
}
