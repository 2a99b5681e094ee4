// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import java.util.List;

public class DoveVideoInfo {
    public boolean doveVideoUrl;
    public String duration;
    public Object id;
    public DoveLiveInfo liveInfo;
    public CharSequence realVideoId;
    public List<DoveVideoResource> resources;

    public String getVideoId() {
        return null;
    }
}
