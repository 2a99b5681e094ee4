/*
 * Wraps the player's control manager so that a video can be set up from a JSON string, a parsed
 * DoveVideoInfo or live-stream info. Each pickVideoUrl/pickLiveVideoUrl entry point first stores
 * its input on the shared MediaPlayControlContext and then calls the inherited pickVideoUrl with a
 * callback that only logs. Static helpers build a default context, find the resource that matches
 * the context's cache key, check whether a live player can be reused for a key, and find a click
 * URL in feed data.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.LiveCoreManager;
import com.taobao.media.CommonUtil;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.mediaplay.MediaPlayControlManager;
import com.taobao.mediaplay.model.MediaConfig;
import com.taobao.mediaplay.model.MediaConfigInfo;
import com.taobao.mediaplay.model.MediaLiveInfo;

import java.util.ArrayList;

public class MediaPlayControlUtil extends MediaPlayControlManager {
    private static final String TAG = MediaPlayControlUtil.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * Kept here as well as in the superclass so that the overloads below can fill in
     * mMediaInfoParams or mMediaLiveInfo on this same context before the inherited pickVideoUrl
     * reads it.
     */
    private final MediaPlayControlContext mMediaPlayContext;

    public MediaPlayControlUtil(MediaPlayControlContext mediaPlayContext) {
        super(mediaPlayContext);
        this.mMediaPlayContext = mediaPlayContext;
    }

    /**
     * Only from, videoId and tbLive vary. Business id, video source and config group are always
     * set to the same fixed values.
     */
    public static MediaPlayControlContext getDefaultMediaPlayControlContext(Context context, String from, String videoId, boolean tbLive) {
        MediaPlayControlContext mediaPlayControlContext = new MediaPlayControlContext(context);
        mediaPlayControlContext.setBusinessId("DWVideo");
        mediaPlayControlContext.mVideoSource = "TBVideo";
        mediaPlayControlContext.mFrom = from;
        mediaPlayControlContext.mTBLive = tbLive;
        mediaPlayControlContext.mVideoId = videoId;
        mediaPlayControlContext.mConfigGroup = "DWInteractive";
        return mediaPlayControlContext;
    }

    /**
     * Returns null when any input is missing, when resources is empty, when the context's cache
     * key is empty, or when no resource matches.
     */
    public static DoveVideoResource getDoveVideoResource(MediaPlayControlContext mediaPlayContext, DoveVideoInfo doveVideoInfo) {
        DoveVideoResource doveVideoResource = null;
        if (mediaPlayContext == null ||
                doveVideoInfo == null ||
                doveVideoInfo.resources == null ||
                doveVideoInfo.resources.isEmpty()) {
            return doveVideoResource;
        }

        String cacheKey = mediaPlayContext.getCacheKey();
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        // A linear scan that stops at the first match, so if two resources share a key the earlier
        // one in the list wins. For example, key "k2" over resources [k1, k2, k2] returns the
        // element at index 1.
        for (DoveVideoResource videoResource : doveVideoInfo.resources) {
            if (cacheKey.equals(videoResource.cacheKey)) {
                doveVideoResource = videoResource;
                break;
            }
        }
        return doveVideoResource;
    }

    /**
     * Returns null both for null input and for text that org.json cannot parse. The parse error is
     * logged, not thrown.
     */
    public static org.json.JSONObject getMediaInfoParams(String json) {
        if (json == null) {
            return null;
        }
        org.json.JSONObject mediaInfoParams = null;
        try {
            mediaInfoParams = new org.json.JSONObject(json);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(),e );
        }
        return mediaInfoParams;
    }

    public void pickVideoUrl(String json) {
        if (json == null) {
            LogUtil.e(TAG, "null == json");
            return;
        }

        // Must come before the inherited pick so it sees the params. A parse failure leaves null
        // here and the pick still runs.
        mMediaPlayContext.mMediaInfoParams = getMediaInfoParams(json);

        // The callback only logs. hasResource and errorMessage are not passed back to the caller.
        pickVideoUrl((hasResource, errorMessage) -> LogUtil.d(TAG, "---pickVideoUrl finish---"));
    }

    /**
     * Stores the live info on the context, then turns its mediaConfig string into a MediaConfig
     * before the inherited pick runs.
     */
    public void pickLiveVideoUrl(MediaLiveInfo info) {
        if (info == null || info.liveUrlList == null) {
            LogUtil.e(TAG, "pickLiveVideoUrl info == null || info.liveUrlList == null");
        }

        this.mMediaPlayContext.mMediaLiveInfo = info;

        try {
            // parse the media config string into the config data list
            if (info != null && !TextUtils.isEmpty(info.mediaConfig)) {
                info.mMediaConfigData = new MediaConfig();
                // fastjson returns a List, which is cast to the raw ArrayList that the field
                // expects.
                info.mMediaConfigData.mediaConfigInfoList = (ArrayList)JSON.parseArray(info.mediaConfig, MediaConfigInfo.class);
                LogUtil.e(TAG, "pickLiveVideoUrl pareseMediaConfigData");
            }
        } catch (Throwable throwable) {
            LogUtil.e(TAG, "pickLiveVideoUrl parse mediaConfig failed: " + throwable.getMessage());
            // Clears any half-built config so that the pick does not see a MediaConfig whose list
            // failed to parse.
            info.mMediaConfigData = null;
        }

        pickVideoUrl((hasResource, errorMessage) -> LogUtil.d(TAG, "---pickLiveVideoUrl finish---"));
    }

    /**
     * Converts the fastjson-mapped bean into an org.json object by serialising it with fastjson
     * and then parsing that text again. Returns null for null input or on failure.
     */
    public static org.json.JSONObject getMediaInfoParams(DoveVideoInfo doveVideoInfo) {
        if (doveVideoInfo == null) {
            return null;
        }
        org.json.JSONObject mediaInfoParams = null;
        try {
            mediaInfoParams = new org.json.JSONObject(JSON.toJSONString(doveVideoInfo));
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return mediaInfoParams;
    }

    /**
     * Unlike the string overload, this one does nothing unless there is at least one resource, so
     * the context's params are left untouched on empty input.
     */
    public void pickVideoUrl(DoveVideoInfo doveVideoInfo) {
        if (doveVideoInfo == null || doveVideoInfo.resources == null || doveVideoInfo.resources.isEmpty()) {
            LogUtil.e(TAG, "pickVideoUrl null == doveVideoInfo.resources || doveVideoInfo.resources.isEmpty()");
            return;
        }

        mMediaPlayContext.mMediaInfoParams = getMediaInfoParams(doveVideoInfo);

        pickVideoUrl((hasResource, errorMessage) -> LogUtil.d(TAG, "---pickVideoUrl finish---"));
    }

    /**
     * True if either the media-player registry or the LiveCoreManager view registry already holds
     * an entry for this cache key.
     */
    public static boolean hasLiveReusePlayer(String cacheKey) {
        return (CommonUtil.containLiveMediaPlayer(cacheKey) ||
                LiveCoreManager.getInstance().containCoreVideoView(cacheKey));
    }

    /**
     * Checks three places in a fixed order and returns the first one found: top-level "url", then
     * "url" inside "liveRecommendCardsMap", then "appUrl" inside "videoInfo". For example, data
     * that has both "url" and "videoInfo.appUrl" yields the top-level "url". Returns null if none
     * is present or the input is null.
     */
    @Nullable
    public static String getLiveClickUrlForDxVideoView(JSONObject mFeedData) {
        if (mFeedData != null) {
            if (mFeedData.containsKey("url")) {
                return mFeedData.getString("url");
            }
            if (mFeedData.containsKey("liveRecommendCardsMap")) {
                JSONObject liveRecommendCardsMap = mFeedData.getJSONObject("liveRecommendCardsMap");
                if (liveRecommendCardsMap != null) {
                    if (liveRecommendCardsMap.containsKey("url")) {
                        return liveRecommendCardsMap.getString("url");
                    }

                }
            }
            if (mFeedData.containsKey("videoInfo")) {
                JSONObject videoInfo = mFeedData.getJSONObject("videoInfo");
                if (videoInfo != null) {
                    if (videoInfo.containsKey("appUrl")) {
                        return videoInfo.getString("appUrl");
                    }
                }
            }
        }
        return null;
    }
}
