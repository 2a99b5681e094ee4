/*
 * Stand-in for the video player (com.taobao.avplayer.core.protocol): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.avplayer.core.protocol;

import java.util.Map;

public class DWTimelineObject {
    public Object getPortraitMode() {
        return null;
    }

    public Map<String, String> getUtParams() {
        return null;
    }

    public Object getSource() {
        return null;
    }
}
