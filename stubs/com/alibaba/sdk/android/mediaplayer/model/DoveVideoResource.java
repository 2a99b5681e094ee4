// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class DoveVideoResource {
    public DoveVideoResource backupVideoInfo;
    public long bitrate;
    public String cacheKey;
    public String definition;
    public int height;
    public long length;
    public int playableBytes;
    public String video_url;
    public int width;
}
