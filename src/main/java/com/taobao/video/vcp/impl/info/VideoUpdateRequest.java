/*
 * Gathers a video update's app key, video id, tags, title, description and cover URL through
 * setters that only store values. Tags arrive as one string, while title, description and cover
 * are untyped objects.
 */
package com.taobao.video.vcp.impl.info;

public class VideoUpdateRequest {
    private long mAppkey;
    private Object mCoverUrl;
    private Object mDescription;
    private String mTags;
    private Object mTitle;
    private long mVideoId;

    public void setAppkey(long appkey) {
        this.mAppkey = appkey;
    }

    public void setVideoId(long videoId) {
        this.mVideoId = videoId;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public void setTitle(Object title) {
        this.mTitle = title;
    }

    public void setDescription(Object description) {
        this.mDescription = description;
    }

    public void setCoverUrl(Object coverUrl) {
        this.mCoverUrl = coverUrl;
    }
}
