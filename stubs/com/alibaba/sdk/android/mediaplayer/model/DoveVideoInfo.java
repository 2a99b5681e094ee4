// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import java.util.List;

/** What a video id or URL resolves to: the playable resources, or the live stream. */
public class DoveVideoInfo {
    public String doveVideoUrl;
    /** Length in seconds; 0 when unknown. */
    public int duration;
    public String id;
    public DoveLiveInfo liveInfo;
    public String realVideoId;
    public List<DoveVideoResource> resources;

    public String getVideoId() {
        return id != null ? id : realVideoId;
    }
}
