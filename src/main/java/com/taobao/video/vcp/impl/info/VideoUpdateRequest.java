package com.taobao.video.vcp.impl.info;

public class VideoUpdateRequest {
    private long mAppkey;
    private Object mCoverUrl;
    private Object mDescription;
    private String mTags;
    private Object mTitle;
    private long mVideoId;

    public void setAppkey(long p0) {
        this.mAppkey = p0;
    }

    public void setVideoId(long p0) {
        this.mVideoId = p0;
    }

    public void setTags(String p0) {
        this.mTags = p0;
    }

    public void setTitle(Object p0) {
        this.mTitle = p0;
    }

    public void setDescription(Object p0) {
        this.mDescription = p0;
    }

    public void setCoverUrl(Object p0) {
        this.mCoverUrl = p0;
    }
}
