/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

import android.content.Context;

public class MediaPlayControlContext {
    public Object mAccountId;
    public boolean mBackgroundMode;
    public Object mConfigGroup;
    public Object mFrom;
    public Object mMediaInfoParams;
    public Object mMediaLiveInfo;
    public Object mTBLive;
    public Object mVideoId;
    public Object mVideoSource;
    private Object mBackupCacheKey;
    private int mBackupVideoLength;
    private String mBusinessId;
    private Object mCacheKey;
    private boolean mVideoUrl;

    public MediaPlayControlContext(Context p0) {
    }

    public String getCacheKey() {
        return null;
    }

    public void setBusinessId(String p0) {
        this.mBusinessId = p0;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getBackupVideoUrl() {
        return null;
    }

    public void setBackupVideoDetail(Object p0, Object p1) {
    }

    public void setBackupCacheKey(Object p0) {
        this.mBackupCacheKey = p0;
    }

    public void setBackupVideoLength(int p0) {
        this.mBackupVideoLength = p0;
    }

    public void setCacheKey(Object p0) {
        this.mCacheKey = p0;
    }

    public void setVideoUrl(boolean p0) {
        this.mVideoUrl = p0;
    }

    public Object getVideoDefinition() {
        return null;
    }

    public Object isH265() {
        return null;
    }

    public Object isHardwareAvc() {
        return null;
    }

    public Object isLowPerformance() {
        return null;
    }

    public Object getNetSpeed() {
        return null;
    }
}
