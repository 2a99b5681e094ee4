// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class SubtitleInfo {
    public float beginTime;
    public float endTime;
    public String originalSubtitle;
    public String subtitle;
}
