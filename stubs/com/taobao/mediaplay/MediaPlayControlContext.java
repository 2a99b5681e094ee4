/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

import android.content.Context;

import com.taobao.mediaplay.model.MediaLiveInfo;

import org.json.JSONObject;

/**
 * What the engine picks a stream from: the source, the chosen URL and cache key, and a backup.
 * The device figures the engine would measure (network speed, decoders) are not known here:
 * they read as unknown (empty, false, 0).
 */
public class MediaPlayControlContext {
    public String mAccountId;
    /** Playing in the background, where a backup stream is wanted. */
    public boolean mBackgroundMode;
    public String mConfigGroup;
    public String mFrom;
    public JSONObject mMediaInfoParams;
    public MediaLiveInfo mMediaLiveInfo;
    public boolean mTBLive;
    public String mVideoId;
    public String mVideoSource;
    private final Context mContext;
    private String mBusinessId;
    private String mVideoUrl;
    private String mCacheKey;
    private String mVideoDefinition;
    private String mBackupVideoUrl;
    private String mBackupVideoDefinition;
    private String mBackupCacheKey;
    private int mBackupVideoLength;

    public MediaPlayControlContext(Context context) {
        mContext = context;
    }

    public void setBusinessId(String businessId) {
        mBusinessId = businessId;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public String getVideoDefinition() {
        return mVideoDefinition;
    }

    public String getBackupVideoUrl() {
        return mBackupVideoUrl;
    }

    public void setBackupVideoDetail(String url, String definition) {
        mBackupVideoUrl = url;
        mBackupVideoDefinition = definition;
    }

    public void setBackupCacheKey(String cacheKey) {
        mBackupCacheKey = cacheKey;
    }

    public void setBackupVideoLength(int length) {
        mBackupVideoLength = length;
    }

    public boolean isH265() {
        return false;
    }

    public boolean isHardwareAvc() {
        return false;
    }

    public boolean isLowPerformance() {
        return false;
    }

    /** Measured network speed in kB/s; 0 while unknown. */
    public int getNetSpeed() {
        return 0;
    }
}
