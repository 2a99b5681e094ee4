/*
 * Stand-in for the video player (com.taobao.avplayer.core.protocol): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.core.protocol;

import java.util.Map;

public class DWTimelineObject {
    private DWInteractiveObject mPortraitMode;
    private String mSource;

    /** The interactive content shown in portrait. */
    public DWInteractiveObject getPortraitMode() {
        return mPortraitMode;
    }

    public void setPortraitMode(DWInteractiveObject portraitMode) {
        this.mPortraitMode = portraitMode;
    }

    public Map<String, String> getUtParams() {
        return null;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }
}
