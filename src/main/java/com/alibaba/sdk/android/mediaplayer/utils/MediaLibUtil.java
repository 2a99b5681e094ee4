/*
 * Static helpers for the media player layer. They read video size, duration, ids and tracking
 * fields out of JSON payloads, and fetch and cache video resource JSON per video id. They also
 * start the native player once, read remote-config switches, toggle system bars, rank video
 * definitions, and probe a remote MP4 over HTTP for its moov box and duration. Shared state lives
 * in static fields: an in-memory JSON cache and a per-id lock map used together by
 * queryVideoResources, an init flag guarded by the synchronized init, and a definition list
 * refreshed at most once a minute. queryVideoResources and getVideoUrlInfo make blocking network
 * calls.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import anet.channel.strategy.HttpDnsAdapter;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.orange.OrangePlatform;
import com.alibaba.sdk.android.mediaplayer.adapter.DoveMediaConfigAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.DoveMediaMeasureAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.DoveNetworkUtilsAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.DovePageNameMapAdapter;
import com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter.CoverImageUIControllerAdapter;
import com.alibaba.sdk.android.mediaplayer.model.DXRenderingData;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveUrlInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.alibaba.sdk.android.mediaplayer.model.VideoTrackParams;
import com.getkeepsafe.relinker.ReLinker;
import com.taobao.adapter.ConfigAdapter;
import com.taobao.media.MediaAdapteManager;
import com.taobao.media.MediaSystemUtils;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.util.MD5Util;
import com.taobao.taobaoavsdk.cache.ApplicationUtils;
import com.taobao.taobaoavsdk.cache.PlayerEnvironment;
import com.taobao.taobaoavsdk.util.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public class MediaLibUtil {

    /**
     * Log tag made of the simple class name plus a fixed suffix, shared by every log call in this
     * class.
     */
    private static final String TAG = MediaLibUtil.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * In-memory cache of video resource JSON keyed by video id, filled from disk or network by
     * queryVideoResources; nothing in this class removes entries.
     */
    private static final ConcurrentHashMap<String,String> mVideoResourcesMap = new ConcurrentHashMap<>();
    /**
     * Set at the end of init so repeated calls return early; it is read and written only inside
     * the synchronized init.
     */
    private static boolean mMediaLibHasInit = false;
    /**
     * One lock object per video id whose network fetch is in progress; putIfAbsent makes
     * concurrent callers for the same id share one object, so they queue instead of each
     * requesting the network.
     */
    private static final ConcurrentHashMap<String,Object> mLocksMap = new ConcurrentHashMap<>();
    /**
     * Definition priority list returned by getVideoResourcePriority; callers receive this same
     * instance, which a later rebuild clears and refills.
     */
    private static final List<String> mVideoPriorityList = new ArrayList<>();
    /**
     * Time in milliseconds of the last rebuild of the priority list; zero means it has never been
     * built.
     */
    private static long mLastGetVideoPriorityTime = 0;

    //media model start

    public static String preHandleVideoUrlSchema(String url){
        // Null or empty input is returned as is. A protocol-relative URL such as //host/a.mp4 gets
        // the scheme from ModuleConstantUtil prepended, and any other URL is returned unchanged.
        if(TextUtils.isEmpty(url)){
            return url;
        }
        if(url.startsWith("//")){//fix some wrong url in json.
            url = ModuleConstantUtil.getURLSchema() + url;
        }
        return url;
    }

    /**
     * Builds tracking params from a traceInfo object's param map: businessType becomes the scene,
     * videoType and productId are copied, and every other string value goes into extra params.
     * Filtering is by value, not key: with param {productId:p1, videoType:v, businessType:s,
     * from:home, ref:p1} the extras are only {from:home}, because ref's value equals productId.
     * Non-string values are skipped, an empty extras map is not set, and null is returned when the
     * input lacks a param key.
     */
    public static VideoTrackParams getVideoTrackParamsFromTraceInfo(JSONObject jsonObject){
        VideoTrackParams videoTrackParams = null;
        if(jsonObject != null && jsonObject.containsKey("param")){
            JSONObject paramJsonObject = jsonObject.getJSONObject("param");
            String productId = paramJsonObject.getString("productId");
            String videoType = paramJsonObject.getString("videoType");
            String scene = paramJsonObject.getString("businessType");
            HashMap<String,String> extParams = new HashMap<>();

            Set<Map.Entry<String,Object>> entrys = paramJsonObject.entrySet();
            for(Map.Entry<String,Object> entry : entrys){
                Object obj = entry.getValue();
                if(!(obj instanceof String)){
                    continue;
                }
                String value = (String)obj;
                if(value.equals(productId) || value.equals(scene) || value.equals(videoType)){
                    continue;
                }
                extParams.put(entry.getKey(),value);
            }
            videoTrackParams = new VideoTrackParams(scene,videoType);
            videoTrackParams.setProductId(productId);
            if(!extParams.isEmpty()){
                videoTrackParams.setExtraParams(extParams);
            }
        }
        return videoTrackParams;
    }

    @NonNull
    public static String appendCacheIdToVideoUrl(@NonNull String videoUrl, String videoCacheId) {
        try {
            Uri uri = Uri.parse(videoUrl);
            String cacheIdValue = uri.getQueryParameter("videoCacheId");
            if (TextUtils.isEmpty(cacheIdValue)) {
                String newVideoUrl = uri.buildUpon().appendQueryParameter("videoCacheId", videoCacheId).build().toString();
                return newVideoUrl;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return videoUrl;
    }

    /**
     * Accepts the info when it has a VOD source (a non-empty URL or at least one resource) or live
     * info carrying a non-empty FLV or RTC URL. Failing both, or a null argument, logs an error
     * and returns false.
     */
    public static boolean checkVideoInfo(DoveVideoInfo doveVideoInfo) {
        if (doveVideoInfo == null) {
            LogUtil.e(TAG, "checkVideoInfo doveVideoInfo == null");
            return false;
        }
        boolean videoIsLegal = !(TextUtils.isEmpty(doveVideoInfo.doveVideoUrl) && (doveVideoInfo.resources == null || doveVideoInfo.resources.isEmpty()));
        DoveLiveInfo liveInfo = doveVideoInfo.liveInfo;
        boolean liveIsLegal = liveInfo != null && !(TextUtils.isEmpty(liveInfo.flvUrl) && TextUtils.isEmpty(doveVideoInfo.liveInfo.rtcUrl));

        if (!videoIsLegal && !liveIsLegal) {
            LogUtil.e(TAG, "checkVideoInfo doveVideoInfo is not legal");
            return false;
        }
        return true;
    }

    /**
     * Ratio of the first resource's width to its height, so 1280x720 gives about 1.78. Returns -1
     * when there are no resources or either dimension is not positive; later resources are never
     * consulted.
     */
    public static float getVideoRatio(DoveVideoInfo doveVideoInfo) {
        float ratio = -1f;
        if (doveVideoInfo != null && doveVideoInfo.resources != null && !doveVideoInfo.resources.isEmpty()) {
            DoveVideoResource doveVideoResource = doveVideoInfo.resources.get(0);
            if (doveVideoResource.width > 0 && doveVideoResource.height > 0) {
                ratio = 1.0f * doveVideoResource.width / doveVideoResource.height;
            }
        }
        return ratio;
    }

    /**
     * Prefers top-level videoWidth and videoHeight, used only when both keys exist and both values
     * are positive. Otherwise it falls back to width and height of the first element of the array
     * resources, which is nested inside the object resources. Missing data yields -1 by -1, and an
     * exception during the nested lookup is logged while the values already read are returned.
     */
    public static Size getDefaultVideoSize(JSONObject jsonObject) {
        //优先从videoInfo中获取
        int width = -1;
        int height = -1;
        if (jsonObject == null) {
            return new Size(width, height);
        }
        try {
            if (jsonObject.containsKey("videoWidth") && jsonObject.containsKey("videoHeight")) {
                width = jsonObject.getIntValue("videoWidth");
                height = jsonObject.getIntValue("videoHeight");
            }

            if (width > 0 && height > 0) {
                return new Size(width, height);
            }

            if (jsonObject.containsKey("resources")) {
                JSONObject videoInfoJsonObject = jsonObject.getJSONObject("resources");
                JSONArray jsonArray = videoInfoJsonObject.getJSONArray("resources");
                JSONObject doveVideoResourceJSONObject = jsonArray.getJSONObject(0);
                width = doveVideoResourceJSONObject.getIntValue("width");
                height = doveVideoResourceJSONObject.getIntValue("height");
            }
        } catch (Throwable th) {
            DoveLogUtil.logE(TAG, "getDefaultVideoSize", th);
        }
        return new Size(width, height);
    }

    /**
     * Delegates to getDefaultVideoSize, so the same top-level-then-resources order applies.
     * 720x1280 gives 0.5625, and the result is -1 when either side is not positive.
     */
    public static float getVideoRatio(JSONObject videoInfoJsonObject) {
        float ratio = -1f;
        if (videoInfoJsonObject == null) {
            return ratio;
        }
        Size size = getDefaultVideoSize(videoInfoJsonObject);
        if (size.getWidth() > 0 && size.getHeight() > 0) {
            ratio = 1f * size.getWidth() / size.getHeight();
        }
        return ratio;
    }

    /**
     * Reads duration in seconds from the top-level key, falling back to resources.duration when
     * that is absent or not positive, and returns milliseconds: 15 becomes 15000. A null object
     * gives -1, while an object with neither key gives 0.
     */
    public static int getVideoDuration(JSONObject videoJsonObject) {
        if (videoJsonObject == null) {
            return -1;
        }
        int time = 0;
        try {
            if (videoJsonObject.containsKey("duration")) {
                time = videoJsonObject.getIntValue("duration");
            }
            if (time <= 0 && videoJsonObject.containsKey("resources")) {
                JSONObject resourcesJsonObject = videoJsonObject.getJSONObject("resources");
                time = resourcesJsonObject.getIntValue("duration");
            }
        } catch (Throwable tr) {
            DoveLogUtil.logE(TAG, "getVideoDuration", tr);
        }

        return time * 1000;
    }

    /**
     * Tries, in order, the nested videoInfo object, the object itself treated as video info,
     * top-level id, and then realVideoId; the first non-empty hit wins. On an exception the id
     * found before it, possibly null, is returned.
     */
    public static String getVideoId(JSONObject videoJsonObject) {
        if (videoJsonObject == null) {
            return null;
        }
        String videoId = null;
        try {
            if (videoJsonObject.containsKey("videoInfo")) {
                videoId = getVideoIdByVideoInfo(videoJsonObject.getJSONObject("videoInfo"));
            }
            if (!TextUtils.isEmpty(videoId)) {
                return videoId;
            }
            videoId = getVideoIdByVideoInfo(videoJsonObject);
            if (!TextUtils.isEmpty(videoId)) {
                return videoId;
            }
            videoId = videoJsonObject.getString("id");
            return TextUtils.isEmpty(videoId) ? videoJsonObject.getString("realVideoId") : videoId;
        } catch (Throwable th) {
            DoveLogUtil.logE(TAG, "getVideoId", th);
            return videoId;
        }
    }

    /**
     * Takes videoId whenever that key exists. It looks at resources.id, and then
     * resources.realVideoId, only when the key is absent or its value is null. An empty string
     * under videoId is returned as is rather than triggering the fallback.
     */
    private static String getVideoIdByVideoInfo(JSONObject videoInfoJsonObject) {
        if (videoInfoJsonObject == null) {
            return null;
        }
        String videoId = null;
        try {
            if (videoInfoJsonObject.containsKey("videoId")) {
                videoId = videoInfoJsonObject.getString("videoId");
            }
            if (videoId == null && videoInfoJsonObject.containsKey("resources")) {
                JSONObject resourcesJsonObject = videoInfoJsonObject.getJSONObject("resources");
                videoId = resourcesJsonObject.getString("id");
                if (TextUtils.isEmpty(videoId)) {
                    videoId = resourcesJsonObject.getString("realVideoId");
                }
            }
        } catch (Throwable th) {
            DoveLogUtil.logE(TAG, "getVideoByVideoInfo", th);
        }
        return videoId;
    }

    /**
     * Returns the node data's copywriting text, or sourceText when copywriting is empty or
     * missing. Returns null when there is no node data.
     */
    public static String getVideoDescribe(DXRenderingData renderingData) {
        if (renderingData == null || renderingData.nodeFullData == null) {
            return null;
        }
        JSONObject nodeFullData = renderingData.nodeFullData;
        String describe = nodeFullData.getString("copywriting");
        return TextUtils.isEmpty(describe) ? nodeFullData.getString("sourceText") : describe;
    }

    /**
     * Looks for clickParam on videoData first, then inside its traceInfo, then inside its
     * traceArgs, taking the first container that has the key even if its value is empty. If the
     * result is still empty, the node data's own clickParam is used. Exceptions are logged and
     * whatever was found so far is returned.
     */
    public static String getClickParam(DXRenderingData renderingData) {
        if (renderingData == null) {
            return null;
        }
        String clickParam = null;
        try {
            JSONObject videoData = renderingData.videoData;
            if (videoData != null) {
                if (videoData.containsKey("clickParam")) {
                    clickParam = videoData.getString("clickParam");
                } else if (videoData.containsKey("traceInfo")
                        && videoData.getJSONObject("traceInfo").containsKey("clickParam")) {
                    clickParam = videoData.getJSONObject("traceInfo").getString("clickParam");
                } else if (videoData.containsKey("traceArgs")
                        && videoData.getJSONObject("traceArgs").containsKey("clickParam")) {
                    clickParam = videoData.getJSONObject("traceArgs").getString("clickParam");
                }
            }
            if (TextUtils.isEmpty(clickParam) && renderingData.nodeFullData != null) {
                clickParam = renderingData.nodeFullData.getString("clickParam");
            }
        } catch (Throwable th) {
            DoveLogUtil.logE(TAG, "getClickParam", th);
        }
        return clickParam;
    }

    /**
     * Assembles tracking params in layers: a base parsed from videoData.traceArgs, else from
     * traceInfo, else a bare object carrying the scene. Each field still null is then filled from
     * videoData, node data or the rendering data, so values from traceArgs or traceInfo take
     * precedence. The page-name scene, the feedsId and the clickParam are applied last and
     * overwrite what was there.
     */
    @NotNull
    public static VideoTrackParams getVideoTrackParams(Context context, DXRenderingData renderingData) {
        // Missing input never yields null; callers get a default with scene MediaLibDefault and
        // type content.
        if (context == null || renderingData == null || renderingData.videoData == null) {
            return new VideoTrackParams("MediaLibDefault", "content");
        }
        // Raw values read up front; each is used only if the parsed base leaves the matching field
        // null.
        String scene = renderingData.videoData.getString("scene");
        String roleType = getRoleType(renderingData);
        String referrer = renderingData.videoData.getString("referrer");
        String productId = renderingData.videoData.getString("product_id");
        String contentId = renderingData.videoData.getString("content_id");
        String nativeContentId = renderingData.videoData.getString("trueviewContentId");

        // When videoData has no content_id, one is derived from node data: liveUuid for live
        // scenarios, feedsId otherwise.
        if (contentId == null) {
            contentId = getContentId(renderingData.nodeFullData, renderingData);
        }
        //优先使用traceArgs，其次traceInfo
        VideoTrackParams videoTrackParams = null;
        // traceArgs is read as a string and mapped straight onto VideoTrackParams. A parse failure
        // is logged and leaves the base null, so traceInfo is tried next.
        if (renderingData.videoData.containsKey("traceArgs")) {
            try {
                String traceArgsString = renderingData.videoData.getString("traceArgs");
                videoTrackParams = JSON.parseObject(traceArgsString, VideoTrackParams.class);
            } catch (Exception ex) {
                DoveLogUtil.logE(TAG, ex.getMessage(), ex);
            }
        }

        // Reached with a null base only when traceArgs is absent or failed to parse.
        if (videoTrackParams == null && renderingData.videoData.containsKey("traceInfo")) {
            JSONObject traceInfo = renderingData.videoData.getJSONObject("traceInfo");
            videoTrackParams = getVideoTrackParamsFromTraceInfo(traceInfo);
        }
        //兜底
        if (videoTrackParams == null) {
            // Last-resort base carrying only the scene; every other field is filled below.
            videoTrackParams = new VideoTrackParams(scene);
        }

        if (videoTrackParams.getVideoType() == null) {
            // A non-zero scenarioType marks a live card; anything else is content.
            videoTrackParams.setVideoType(renderingData.scenarioType != 0 ? "live" : "content");
        }
        // Content id precedence: the parsed value, then trueviewContentId, then content_id or the
        // derived id, and finally the rendering data's videoId.
        if (videoTrackParams.getContentId() == null) {
            videoTrackParams.setContentId(nativeContentId);
        }

        if (videoTrackParams.getContentId() == null) {
            videoTrackParams.setContentId(contentId);
        }

        if (videoTrackParams.getRoleType() == null) {
            videoTrackParams.setRoleType(roleType);
        }

        if (videoTrackParams.getScene() == null) {
            videoTrackParams.setScene(scene);
        }

        if (videoTrackParams.getReferrer() == null) {
            videoTrackParams.setReferrer(referrer);
        }

        if (videoTrackParams.getProductId() == null) {
            videoTrackParams.setProductId(productId);
        }

        if (videoTrackParams.getContentId() == null) {
            videoTrackParams.setContentId(renderingData.videoId);
        }

        // A non-empty page name for this context replaces whatever scene was set, after mapping
        // through the page-name adapter.
        String pageName = VideoTrackUtil.getPageName(context);
        if (!TextUtils.isEmpty(pageName)) {
            videoTrackParams.setScene(DovePageNameMapAdapter.getPlaySceneName(pageName));
        }

        // Always overwritten with the feedsId from node data, which may be null.
        videoTrackParams.setTrueViewContentId(getFeedsId(renderingData.nodeFullData));

        // clickParam goes into extra params, creating the map when absent; an existing clickParam
        // entry is replaced.
        String clickParam = getClickParam(renderingData);
        if (!TextUtils.isEmpty(clickParam)) {
            HashMap<String, String> extraParams = videoTrackParams.getExtraParams();
            if (extraParams == null) {
                extraParams = new HashMap<>();
                videoTrackParams.setExtraParams(extraParams);
            }
            extraParams.put("clickParam", clickParam);
        }
        return videoTrackParams;
    }

    /**
     * 获取contentId，直播场景取liveUuid，否则取feedsId
     */
    public static String getContentId(JSONObject dataObject, DXRenderingData renderingData) {
        // Node data is required; the rendering data only selects the key, and a null rendering
        // data selects feedsId.
        if (dataObject == null) {
            return null;
        }
        String contentId = null;
        if (renderingData != null && renderingData.scenarioType != 0) {
            //UUID
            contentId = dataObject.getString("liveUuid");
        } else {
            contentId = dataObject.getString("feedsId");
        }
        return contentId;
    }

    /**
     * 获取角色类型
     */
    public static String getRoleType(DXRenderingData renderingData) {
        // videoData.roleType wins when present, even if empty. Otherwise companyInfo.roleType from
        // node data is used, or null when neither exists.
        if (renderingData == null) {
            return null;
        }
        String roleType = null;
        if (renderingData.videoData != null) {
            roleType = renderingData.videoData.getString("roleType");
        }
        if (roleType != null) {
            return roleType;
        }

        if (renderingData.nodeFullData != null) {
            JSONObject userJsonObject = renderingData.nodeFullData.getJSONObject("companyInfo");
            if (userJsonObject != null) {
                roleType = userJsonObject.getString("roleType");
            }
        }

        return roleType;
    }

    /**
     * 获取feedsId
     */
    public static String getFeedsId(JSONObject dataObject) {
        // Plain lookup of feedsId; null for null data or a missing key.
        if (dataObject == null) {
            return null;
        }
        return dataObject.getString("feedsId");
    }

    /**
     * 获取companyId
     */
    public static String getCompanyId(JSONObject dataObject) {
        // A non-empty companyId on the object wins; otherwise the vaccountId of the nested
        // companyInfo is used, or null when that object is missing.
        if (dataObject == null) {
            return null;
        }
        String companyId = dataObject.getString("companyId");
        if (!TextUtils.isEmpty(companyId) ){
            return companyId;
        }
        JSONObject companyInfo = dataObject.getJSONObject("companyInfo");
        if (companyInfo == null){
            return null;
        }
        return companyInfo.getString("vaccountId");
    }

    /**
     * Reports a page view for the card's feed on a network background thread; the request is
     * fire-and-forget and its response is not read. Without a feedsId nothing is sent and only an
     * error is logged. company_id is added only when present, and default request params are
     * turned off.
     */
    public static void contentIncreasedPageViews(DXRenderingData renderingData) {
        if (renderingData == null || renderingData.nodeFullData == null) {
            return;
        }
        String feedsId = getFeedsId(renderingData.nodeFullData);
        String companyId = getCompanyId(renderingData.nodeFullData);
        if (TextUtils.isEmpty(feedsId)) {
            DoveLogUtil.logE(TAG, "contentIncreasedPageViews feedsId is null, companyId=" + companyId);
        } else {
            Async.on(() -> {
                MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.saosis.feeds.contentIncreasedPageviews", "1.0", "POST");
                mtopRequestWrapper.addRequestParameters("feeds_id", feedsId);
                if (!TextUtils.isEmpty(companyId)) {
                    mtopRequestWrapper.addRequestParameters("company_id", companyId);
                }
                mtopRequestWrapper.appendDefaultParams = false;
                MtopClient.syncRequest(mtopRequestWrapper);
                return null;
            }).fireNetworkAsync();
        }
    }

    /**
     * 传入videoId获取视频信息
     */
    public static DoveVideoInfo queryVideoResourcesForDove(String videoId) {
        // Parses the JSON from queryVideoResources into a DoveVideoInfo. Returns null for an empty
        // id, a failed lookup or a parse exception.
        DoveVideoInfo doveVideoInfo = null;
        try {
            String json = queryVideoResources(videoId);
            if (json != null) {
                doveVideoInfo = JSON.parseObject(json, DoveVideoInfo.class);
            }
        } catch (Exception ex) {
            DoveLogUtil.logE(TAG, ex.getMessage(), ex);
        }
        return doveVideoInfo;
    }

    /**
     * 传入videoId获取视频资源json，依次查内存、磁盘、网络
     */
    @Nullable
    public static String queryVideoResources(String videoId) {
        // Looks up resource JSON for a video id in three tiers: the in-memory map, then the disk
        // cache (a hit there also fills the map), then a network request. The network tier is
        // synchronous, so the caller's thread blocks until it returns.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        DoveLogUtil.logD(TAG, "queryVideoResources start videoID=" + videoId);
        String result = mVideoResourcesMap.get(videoId);
        // A key present in the map returns its stored value directly; the map is read again here
        // rather than using result.
        if (mVideoResourcesMap.containsKey(videoId)) {
            DoveLogUtil.logD(TAG, "queryVideoResources get json from map videoID=" + videoId);
            return mVideoResourcesMap.get(videoId);
        } else {
            result = DoveVideoResourcesCacheUtils.readFile(SourcingBase.getInstance().getApplicationContext(), videoId);
            if (!TextUtils.isEmpty(result)) {
                mVideoResourcesMap.put(videoId, result);
                DoveLogUtil.logD(TAG, "queryVideoResources get json from disk videoID=" + videoId);
                return result;
            }
        }
        // 同一videoId共用一把锁，避免重复请求网络
        Object lock = new Object();
        // Whichever caller inserts first owns the lock object; later callers for the same id adopt
        // it, so concurrent misses queue on one monitor.
        Object existLock = mLocksMap.putIfAbsent(videoId, lock);
        if (existLock != null) {
            lock = existLock;
        }
        synchronized (lock) {
            // Checked again under the lock: a caller that waited while another fetched finds the
            // fresh JSON here and skips the network.
            if (mVideoResourcesMap.containsKey(videoId)) {
                DoveLogUtil.logD(TAG, "queryVideoResources get json from synchronized map videoID=" + videoId);
                return mVideoResourcesMap.get(videoId);
            }

            DoveLogUtil.logD(TAG, "queryVideoResources get json from network videoID=" + videoId);
            try {
                // Requests the resource list, asking for the H265 codec and the definition order
                // hd, sd, ld, ud; default request params are appended.
                MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.icbu.cloudvideo.video.query", "1.0", "POST");
                mtopRequestWrapper.addRequestParameters("videoId", videoId);
                mtopRequestWrapper.addRequestParameters("expectedCodec", "H265");
                mtopRequestWrapper.addRequestParameters("expectedDefPriority", "hd#sd#ld#ud");
                mtopRequestWrapper.appendDefaultParams = true;
                MtopResponseWrapper mtopResponseWrapper = MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                // A null or unsuccessful API response returns null without caching, so a later
                // call goes to the network again.
                if (mtopResponseWrapper == null || !mtopResponseWrapper.isApiSuccess()) {
                    return null;
                }
                result = mtopResponseWrapper.getDataAsJsonString();
                // Only non-empty JSON enters the memory map, while the disk write that follows
                // runs whatever the value is.
                if (!TextUtils.isEmpty(result)) {
                    mVideoResourcesMap.put(videoId, result);
                }
                DoveVideoResourcesCacheUtils.saveFile(SourcingBase.getInstance().getApplicationContext(), videoId, result);
            } catch (MtopException e) {
                result = null;
                DoveLogUtil.logE(TAG, e.getErrorMsg(), e);
            }
            // Dropping the lock entry lets a later miss create a fresh lock; waiters already
            // holding the old object still find the cached JSON on their re-check.
            mLocksMap.remove(videoId);
        }
        return result;
    }

    /**
     * 判断是否在容器View
     */
    public static boolean isViewInContainerView(View ancestorView, View contentView) {
        // Walks up from contentView through View parents and returns true when it reaches
        // ancestorView, including when both are the same view. The walk stops at the first parent
        // that is not a View, such as the view root, and then returns false.
        boolean ret = false;
        if (ancestorView == null || contentView == null) {
            return ret;
        }
        View tempView = contentView;
        while (tempView != null) {
            //优先判断是否相等
            if (tempView == ancestorView) {
                return true;
            }
            if (tempView.getParent() != null && (tempView.getParent() instanceof View)) {
                tempView = (View) tempView.getParent();
                if (tempView == ancestorView) {
                    ret = true;
                    break;
                }
            } else {
                break;
            }
        }
        return ret;
    }

    /**
     * The token is the optional session id plus an underscore followed by the current epoch
     * milliseconds, as in sid_<millis>; without a sid it is just the milliseconds.
     */
    public static String genTBPlayTokenId(String videoSid){
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(videoSid)) {
            builder.append(videoSid);
            builder.append("_");
        }
        builder.append(System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * Wraps a bare URL as a one-resource video info. The MD5 of the URL serves as the info id and
     * as the resource cache key, and is also appended as videoCacheId, so the same URL always maps
     * to the same cache entry. The definition comes from the URL's suffix and defaults to hd.
     */
    @NonNull
    public static DoveVideoInfo generationDoveVideoInfoByVideoUrl(@NonNull String videoUrl) {
        String cacheKey = MD5Util.md5(videoUrl);
        DoveVideoInfo doveVideoInfo = new DoveVideoInfo();
        doveVideoInfo.resources = new ArrayList<>();
        doveVideoInfo.id = cacheKey;

        DoveVideoResource doveVideoResource = new DoveVideoResource();
        doveVideoResource.cacheKey = cacheKey;
        doveVideoResource.video_url = appendCacheIdToVideoUrl(videoUrl, cacheKey);
        doveVideoResource.definition = getVideoDefinitionByVideoUrl(videoUrl);
        if (TextUtils.isEmpty(doveVideoResource.definition)) {
            doveVideoResource.definition = "hd";//确定默认值为hd
        }
        doveVideoInfo.resources.add(doveVideoResource);
        return doveVideoInfo;
    }

    /**
     * Matches the first of _ud., _hd., _ld. and _sd. found, checked in that order, and adds _265
     * when the URL also contains _265_. For example, a/x_265_hd.mp4 gives hd_265 and a/x_sd.mp4
     * gives sd, while a URL with none of these gives null.
     */
    public static String getVideoDefinitionByVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String definition = null;
        if (videoUrl.contains("_ud.")) {
            definition = "ud";
        } else if (videoUrl.contains("_hd.")) {
            definition = "hd";
        } else if (videoUrl.contains("_ld.")) {
            definition = "ld";
        } else if (videoUrl.contains("_sd.")) {
            definition = "sd";
        }
        if (TextUtils.isEmpty(definition)) {
            return null;
        }
        // H.265编码的视频追加_265后缀
        return videoUrl.contains("_265_") ? definition + "_265" : definition;
    }

    /**
     * Prefers the id query parameter, then videoId. When both are empty or parsing fails, it falls
     * back to the first run of twelve or more digits anywhere in the URL, so
     * .../123456789012_hd.mp4 yields 123456789012. Returns null when nothing matches.
     */
    public static String getVideoIdByVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String videoId = null;
        //优先用系统函数
        try {
            Uri uri = Uri.parse(videoUrl);
            videoId = uri.getQueryParameter("id");
            if (TextUtils.isEmpty(videoId)) {
                videoId = uri.getQueryParameter("videoId");
            }
        } catch (Throwable th) {
            DoveLogUtil.logE(TAG, "getVideoIdByVideoUrl getQueryParameter", th);
        }

        if (!TextUtils.isEmpty(videoId)) {
            return videoId;
        }

        //有多个videoId时取第一个
        try {
            Pattern pattern = Pattern.compile("\\d{12,}");
            Matcher matcher = pattern.matcher(videoUrl);
            if (matcher.find()) {
                videoId = matcher.group();
            }
        } catch (Throwable tr) {
            DoveLogUtil.logE(TAG, "getVideoIdByVideoUrl Pattern", tr);
        }
        return videoId;
    }

    /**
     * init sdk
     */
    public static synchronized void init(Context context, boolean isApkDebug) {
        // One-time setup, guarded by the synchronized modifier and the init flag. It stores the
        // application and debug flag for the media SDK, calls PlayerEnvironment.getProxy and
        // AndroidUtils.getCpuMaxFreq, and installs the config, measure and network adapters. It
        // then starts native library loading and DNS warm-up on a background task. The flag is set
        // once that task is started, so a return from init does not mean the libraries are loaded.
        if (context == null) {
            return;
        }
        if (mMediaLibHasInit) {
            return;
        }
        MediaSystemUtils.sApplication = (Application) context.getApplicationContext();
        MediaSystemUtils.sIsApkDebug = isApkDebug;
        PlayerEnvironment.getProxy(context.getApplicationContext());
        AndroidUtils.getCpuMaxFreq();
        //初始化需要的适配器
        MediaAdapteManager.mConfigAdapter = new DoveMediaConfigAdapter();
        MediaAdapteManager.mMeasureAdapter = new DoveMediaMeasureAdapter();
        MediaAdapteManager.mMediaNetworkUtilsAdapter = new DoveNetworkUtilsAdapter();
        ApplicationUtils.setApplicationOnce(MediaSystemUtils.sApplication);

        Async.on(() -> {
            try {
                long startTime = System.currentTimeMillis();
                //加载so
                loadLibraries();
                //预加载dns
                String dnsPreheatingHostList = OrangeConfig.getInstance().getConfig("DWInteractive", "dnsPreheatingHostList", "[\"video01.alibaba.com\",\"sc01.alicdn.com\",\"vod-icbu.alicdn.com\",\"cloud.video.alibaba.com\",\"taomsg-imvod.alicdn.com\",\"ae-sg.cloudvideocdn.taobao.com\",\"daren-auth.alicdn.com\",\"tbm-auth.alicdn.com\",\"workspace.alibaba.com\",\"video-cdn.aliexpress-media.com\",\"cloud.video.taobao.com\",\"clouddisk.alibaba.com\"]");
                // The host list is a JSON array string from remote config, with a built-in
                // default. Each host is resolved through HTTP DNS one at a time and the result is
                // only logged. Any failure, including a malformed array, ends the loop and is
                // logged, and the task still returns TRUE.
                JSONArray dnsPreheatingHostJsonArray = JSON.parseArray(dnsPreheatingHostList);
                for (int i = 0; i < dnsPreheatingHostJsonArray.size(); ++i) {
                    String host = dnsPreheatingHostJsonArray.getString(i);
                    String ip = HttpDnsAdapter.getIpByHttpDns(host);
                    DoveLogUtil.logD(TAG, "host=" + host + " ipByHttpDns=" + ip);
                }
                DoveLogUtil.logD(TAG, "getIpByHttpDns time cost=" + (System.currentTimeMillis() - startTime));
            } catch (Throwable th) {
                DoveLogUtil.logE(TAG, "dnsPreheatingHostList fail", th);
            }
            return Boolean.TRUE;
        }).fireAsync();
        mMediaLibHasInit = true;
    }

    /**
     * 通过ReLinker加载播放器so
     */
    public static void loadLibraries() {
        // Loads the player's native libraries through ReLinker only when they are not yet loaded
        // and the enableReLinker switch reads true, which is also its default; otherwise it does
        // nothing.
        if (!TaobaoMediaPlayer.isLibLoaded()
                && "true".equals(OrangeConfig.getInstance().getConfig("DovePlayer", "enableReLinker", "true"))) {
            TaobaoMediaPlayer.loadLibrariesOnce(libName -> ReLinker.loadLibrary(SourcingBase.getInstance().getApplicationContext(), libName));
        }
    }

    /**
     * True only when the config value is exactly the string true, which is also what an unset key
     * yields.
     */
    public static boolean autoPreloadEnable() {
        return "true".equals(OrangeConfig.getInstance().getConfig("DWInteractive", "autoPreloadEnable", "true"));
    }

    /**
     * Same rule as autoPreloadEnable, applied to the reusePlayerEnable key.
     */
    public static boolean reusePlayerEnable() {
        return "true".equals(OrangeConfig.getInstance().getConfig("DWInteractive", "reusePlayerEnable", "true"));
    }

    /**
     * Fixed to true; no config is consulted.
     */
    public static boolean reuseLivePlayerEnable() {
        return true;
    }

    /**
     * True when the config group is unavailable, or when tv_use_warm_up is anything other than
     * off, including missing.
     */
    public static boolean tvEnableWarmup() {
        Map<String, String> config = OrangePlatform.getConfigs("asc_live_performance");
        boolean resultDefault = config == null;
        return resultDefault || !TextUtils.equals(config.get("tv_use_warm_up"), "off");
    }

    /**
     * Parses the EnableWarmup value from the installed config adapter; both a missing key and a
     * missing adapter give true.
     */
    public static boolean globalEnableWarmup() {
        ConfigAdapter configAdapter = MediaAdapteManager.mConfigAdapter;
        return configAdapter != null ? AndroidUtils.parseBoolean(configAdapter.getConfig("MediaLive", "EnableWarmup", "true")) : true;
    }

    /**
     * Only contexts implementing UTBaseContext report. The event uses the computed scene as both
     * the page field and the event page, plus the content id and, when present, the product id.
     */
    public static void uploadVideoDataErrorMessage(Context context, DXRenderingData renderingData) {
        if (!(context instanceof UTBaseContext)) {
            return;
        }
        VideoTrackParams videoTrackParams = getVideoTrackParams(context, renderingData);
        TrackMap pageMap = new TrackMap();
        pageMap.put("page", videoTrackParams.getScene());
        pageMap.put("content_id", videoTrackParams.getContentId());

        if (videoTrackParams.getProductId() != null) {
            pageMap.put("product_id", videoTrackParams.getProductId());
        }
        BusinessTrackInterface.getInstance().onCustomEvent(videoTrackParams.getScene(), "asc_trueview_mtop", pageMap);
    }

    // processor start

    public static boolean stringIsEmpty(String value) {
        // Treats null, empty and the literal text null in any case as empty, so NULL and Null also
        // return true.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return "null".equalsIgnoreCase(value);
    }

    /**
     * 兼容老的UI_STYLE以及UI_MODE
     */
    @Deprecated
    public static String uiStyleToUiMode(int uiStyle) {
        // Maps legacy numeric styles to mode names: 1 is common, 2 following, 3 immersive, 5 to 7
        // common1 to common3, and 8 complete. 4 and any other value give null.
        String uiMode = null;
        switch (uiStyle) {
            case 2:
                //关注
                uiMode = "following";
                break;
            case 3:
                //沉浸式
                uiMode = "immersive";
                break;
            case 8:
                uiMode = "complete";
                break;
            case 1:
                //默认模式
                uiMode = "common";
                break;
            case 5:
                //默认模式1
                uiMode = "common1";
                break;
            case 6:
                //默认模式2
                uiMode = "common2";
                break;
            case 7:
                //默认模式3
                uiMode = "common3";
                break;
            default:
                break;
        }
        return uiMode;
    }

    /**
     * 获取系统的ui显示值
     */
    public static int getSystemUiVisibility(Context context) {
        // Falls back to LAYOUT_STABLE when the context is not an Activity or has no window.
        View decorView = getDecorView(context);
        if (decorView == null) {
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        return decorView.getSystemUiVisibility();
    }

    /**
     * 设置系统UI显示值
     */
    public static void setSystemUiVisibility(Context context, int uiOpions) {
        // A context without a decor view is ignored.
        View decorView = getDecorView(context);
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(uiOpions);
    }

    /**
     * Only an Activity with a window yields a decor view; every other context gives null, which
     * the bar helpers treat as a no-op.
     */
    public static View getDecorView(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return null;
        }
        return window.getDecorView();
    }

    /**
     * 是否为content:开头的Uri
     */
    public static boolean isContentUri(String url) {
        // Matches any string beginning with content:, including forms missing one or both slashes,
        // which completeContentUri normalizes.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(SCHEME_CONTENT_HOST)) {
            return true;
        }
        return false;
    }

    /**
     * Reads a query parameter from the data URI of the launching Activity's intent. Returns null
     * for a non-Activity context, an empty name, or an intent without data.
     */
    public static String getIntentParameter(Context context, String paramName) {
        String result = null;
        if (!(context instanceof Activity) || TextUtils.isEmpty(paramName)) {
            return result;
        }
        Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        if (intent != null && intent.getData() != null) {
            result = intent.getData().getQueryParameter(paramName);
        }
        return result;
    }

    // http start
    private static final String SCHEME_CONTENT = "content://";
    /**
     * Partial prefix used to recognize and repair content URIs that are missing one slash.
     */
    private static final String SCHEME_CONTENT1 = "content:/";
    /**
     * Bare scheme prefix; isContentUri matches on it, so malformed forms are accepted too.
     */
    private static final String SCHEME_CONTENT_HOST = "content:";

    public static String completeContentUri(String url){
        String result = url;
        if(url.startsWith(SCHEME_CONTENT)){
            return result;
        }
        if(url.startsWith(SCHEME_CONTENT1)){
            result = url.replaceFirst(SCHEME_CONTENT1, SCHEME_CONTENT);
        }else {
            result = url.replaceFirst(SCHEME_CONTENT_HOST, SCHEME_CONTENT);
        }
        return result;
    }

    /**
     * 显示bar
     */
    public static void showBar(Context context) {
        // Restores the bars while keeping the stable layout and sticky immersive behavior; a
        // non-Activity context is ignored.
        View decorView = getDecorView(context);
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 隐藏bar
     */
    public static void hideBar(Context context) {
        // Hides the status and navigation bars and lays content out full screen; with sticky
        // immersive, a swipe reveals the bars only temporarily.
        View decorView = getDecorView(context);
        if (decorView == null) {
            return;
        }
        int flags = 0;
        flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 获取清晰度优先级列表，一分钟内复用上次结果
     */
    public static synchronized List<String> getVideoResourcePriority() {
        // Returns the definition order, rebuilt at most once per minute while the list is
        // non-empty. A rebuild starts from a fixed default order and asks the player's URL picker
        // to choose among eight synthetic resources, one per definition. The chosen definition
        // then moves to the front. Any failure to pick leaves the default order.
        long curTime = System.currentTimeMillis();

        // Within 60000 ms of the last rebuild, the cached list is returned as is.
        if (!mVideoPriorityList.isEmpty() && (curTime - mLastGetVideoPriorityTime < 60 * 1000)) {
            return mVideoPriorityList;
        }
        // The timestamp is set before picking, so a failed pick is not retried until the minute
        // passes.
        mLastGetVideoPriorityTime = curTime;
        String[] priorityList = {"hd", "hd_265", "sd_265", "sd", "ld_265", "ld", "ud_265", "ud"};
        mVideoPriorityList.clear();
        mVideoPriorityList.addAll(Arrays.asList(priorityList));

        // Each synthetic resource has a distinct cacheKey from 0 to 7, so the cacheKey chosen by
        // pickVideoUrl identifies exactly one definition.
        String data = "{\"resources\":[{\"cacheKey\":\"0\",\"definition\":\"ud_265\",\"video_url\":\"v\"},{\"cacheKey\":\"1\",\"definition\":\"ud\",\"video_url\":\"v\"},{\"cacheKey\":\"2\",\"definition\":\"hd_265\",\"video_url\":\"v\"},{\"cacheKey\":\"3\",\"definition\":\"hd\",\"video_url\":\"v\"},{\"cacheKey\":\"4\",\"definition\":\"sd_265\",\"video_url\":\"v\"},{\"cacheKey\":\"5\",\"definition\":\"sd\",\"video_url\":\"v\"},{\"cacheKey\":\"6\",\"definition\":\"ld_265\",\"video_url\":\"v\"},{\"cacheKey\":\"7\",\"definition\":\"ld\",\"video_url\":\"v\"}]}";
        DoveVideoInfo mDoveVideoInfo = JSON.parseObject(data, DoveVideoInfo.class);

        // A default play control context for the synthetic video; its cache key is read back after
        // pickVideoUrl to see what was chosen.
        MediaPlayControlContext playControlContext = MediaPlayControlUtil.getDefaultMediaPlayControlContext(SourcingBase.getInstance().getApplicationContext(), "ICBU", mDoveVideoInfo.getVideoId(), false);
        MediaPlayControlUtil mediaPlayControlUtil = new MediaPlayControlUtil(playControlContext);
        mediaPlayControlUtil.pickVideoUrl(mDoveVideoInfo);
        if (TextUtils.isEmpty(playControlContext.getCacheKey())) {
            DoveLogUtil.logE(TAG, "TextUtils.isEmpty(playControlContext.getCacheKey())");
            //获取失败 则直接返回预设
            return mVideoPriorityList;
        }
        DoveVideoResource doveVideoResource = MediaPlayControlUtil.getDoveVideoResource(playControlContext, mDoveVideoInfo);
        if (doveVideoResource != null && !TextUtils.isEmpty(doveVideoResource.definition)) {
            // Moving rather than inserting keeps the list free of duplicates: if sd_265 is picked,
            // the order becomes sd_265, hd, hd_265, sd, ld_265, ld, ud_265, ud.
            mVideoPriorityList.remove(doveVideoResource.definition);
            mVideoPriorityList.add(0, doveVideoResource.definition);
            DoveLogUtil.logD(TAG, "getVideoPriorityInfo time cost=" + (System.currentTimeMillis() - curTime));
            //获取成功 则 替换拿到的
            return mVideoPriorityList;
        }
        //获取失败 则直接返回预设
        return mVideoPriorityList;
    }

    /**
     * Result of scanning one byte window: whether a top-level moov box was found, and the duration
     * in seconds from its mvhd, or -1.
     */
    public static class ParseResult { boolean hasMoov; float duration;
        public ParseResult(boolean hasMoov, float duration) { this.hasMoov = hasMoov; this.duration = duration; }
    }

    /**
     * 解析视频URL信息
     * 分析：头尾是否包含moov、视频时长和总大小
     *
     * @param urlString 视频URL
     * @return DoveUrlInfo对象，包含分析结果
     */
    @WorkerThread
    public static DoveUrlInfo getVideoUrlInfo(String urlString) {
        // 默认返回非法文件
        DoveUrlInfo result = new DoveUrlInfo(-1L, false, false,false, -1f);
        
        // 验证URL
        if (TextUtils.isEmpty(urlString) || !urlString.startsWith("http")) {
            // Only URLs starting with http, which includes https, are probed; the log keeps at
            // most the first 50 characters.
            LogUtil.w(TAG, "Invalid URL: " + (urlString != null ? urlString.substring(0, Math.min(urlString.length(), 50)) : "null"));
            return result;
        }
        
        // Probes a remote MP4 in up to three requests: a HEAD for the size, a range read of the
        // first 64 KB, and a range read of up to 64 KB at the end, made only when the front lacks
        // moov. Every failure path returns the default result, with length -1 and both flags
        // false.
        HttpURLConnection connection = null;
        long totalLength = -1;
        long startTime = System.currentTimeMillis();
        
        try {
            // 1. 一次HEAD请求获取文件信息
            URL url = new URL(urlString);
            // The HEAD connection is used only for the status and length; the range reads open
            // their own connections.
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000); // 设置更长的读取超时
            
            // 获取响应状态码
            int responseCode = connection.getResponseCode();
            // Only 200 and 206 continue; any other status returns the default result.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                DoveLogUtil.logE(TAG, "HEAD request failed with code: " + responseCode);
                return result;
            }
            
            // 获取内容长度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // getContentLengthLong needs API 24. Older releases use the int form, which
                // reports -1 for sizes beyond Integer.MAX_VALUE.
                totalLength = connection.getContentLengthLong();
            } else {
                totalLength = connection.getContentLength();
            }
            
            // An unknown or zero length ends the probe, since the range bounds cannot be computed.
            if (totalLength <= 0) {
                DoveLogUtil.logE(TAG, "Invalid content length: " + totalLength);
                return result;
            }
            
            // 2. 读取文件前64KB
            int frontSize = (int) Math.min(65536, totalLength);
            // The range end is inclusive, so 0 to frontSize-1 covers exactly frontSize bytes, and
            // a file under 64 KB is read whole.
            byte[] frontData = readRange(url, 0, frontSize - 1);
            float duration = -1f;
            
            boolean frontMoov = false;
            // An empty array means the range read failed, so the front then counts as having no
            // moov.
            if (frontData.length > 0) {
                ParseResult frontResult = parseMoovAndDuration(frontData);
                frontMoov = frontResult.hasMoov;
                duration = frontResult.duration;
                DoveLogUtil.logD(TAG, "Front check: hasMoov=" + frontMoov + ", duration=" + duration);
            }
            
            // 文件末尾64KB
            boolean endMoov = false;
            // 如果前64KB没找到moov且文件大于64KB，才需要再次请求末尾
            if (!frontMoov && totalLength > frontSize) {
                // The tail window never overlaps the front one. For a 100000-byte file the front
                // reads 0 to 65535 and the tail reads 65536 to 99999 (34464 bytes); for 1000000
                // bytes the tail reads 934464 to 999999.
                int endRangeSize = (int) Math.min(65536, totalLength - frontSize);
                long endStartPos = totalLength - endRangeSize;
                byte[] endData = readRange(url, Math.max(0, endStartPos), totalLength - 1);
                
                if (endData.length > 0) {
                    ParseResult endResult = parseMoovAndDuration(endData);
                    endMoov = endResult.hasMoov;
                    // A duration from the front window is kept; the tail supplies one only when
                    // the front had none.
                    if (duration < 0) {
                        duration = endResult.duration;
                    }
                    DoveLogUtil.logD(TAG, "Tail check: hasMoov=" + endMoov + ", duration=" + duration);
                }
            }
            
            // 3. 分析结果
            boolean hasMoov = frontMoov || endMoov;
            // The front and tail flags are kept separately from hasMoov so callers can tell where
            // moov was found.
            DoveLogUtil.logD(TAG, "Analyzed: len=" + totalLength 
                    + ", moov=" + hasMoov 
                    + ", front=" + frontMoov 
                    + ", end=" + endMoov
                    + ", duration=" + String.format("%.2f", duration) + "s"
            );
            
            result = new DoveUrlInfo(totalLength, hasMoov, frontMoov, endMoov, duration);
            return result;
            
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors land here and yield the default result.
            DoveLogUtil.logE(TAG, "Error analyzing video URL: " + e.getMessage(), e);
            return result;
        } finally {
            // disconnect releases the HEAD connection on every path, including the early returns
            // inside the try.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignored) {
                }
            }
            
            long endTime = System.currentTimeMillis();
            DoveLogUtil.logD(TAG, "getVideoUrlInfo total time cost: " + (endTime - startTime) + "ms");
        }
    }

    /**
     * 从MP4数据中解析moov标记和时长
     * 
     * @param data MP4数据字节数组
     * @return 包含解析结果的对象
     */
    private static ParseResult parseMoovAndDuration(byte[] data) {
        // Walks top-level MP4 boxes, each headed by a 4-byte big-endian size and a 4-byte type,
        // jumping by size from box to box. A moov is reported only when the whole box fits inside
        // the window, because the bounds check runs before the type check. If several moov boxes
        // are seen, the duration of the last one is kept.
        boolean hasMoov = false;
        float duration = -1f;
        int position = 0;
        int dataLength = data.length;
        
        // 数据不足8字节时直接返回
        if (dataLength < 8) {
            // Fewer than 8 bytes cannot hold even one box header.
            return new ParseResult(false, duration);
        }
        
        // 遍历数据查找moov和mvhd盒子
        while (position < dataLength - 8) {
            // 读取盒子大小
            int boxSize = ((data[position] & 0xFF) << 24) |
                          ((data[position + 1] & 0xFF) << 16) |
                          ((data[position + 2] & 0xFF) << 8) |
                          (data[position + 3] & 0xFF);
            
            // A size of zero means the box runs to the end of the file, so nothing after it can be
            // a sibling and the scan stops.
            if (boxSize == 0) {
                // 盒子占到文件结尾
                break;
            }
            
            // Any size below 8, such as 1, which ISO BMFF uses to signal a 64-bit size field,
            // advances past just the 8 header bytes.
            if (boxSize < 8) {
                // 无效盒子，跳过
                position += 8;
                continue;
            }
            
            // 确保有足够的数据可读
            if (position + boxSize > dataLength) {
                // 数据不完整
                break;
            }
            
            // 检查盒子类型
            String boxType = new String(data, position + 4, 4, StandardCharsets.ISO_8859_1);
            
            // The moov payload starts 8 bytes in, and its child boxes are scanned for mvhd up to
            // the box end.
            if ("moov".equals(boxType)) {
                hasMoov = true;
                
                // 尝试在moov盒子中查找mvhd获取时长
                duration = parseDurationFromMoov(data, position + 8, position + boxSize);
            }
            
            // 移动到下一个盒子
            position += boxSize;
        }
        
        return new ParseResult(hasMoov, duration);
    }
    
    /**
     * 从moov盒子中解析mvhd获取视频时长
     * 
     * @param data MP4数据
     * @param start 开始位置
     * @param end 结束位置
     * @return 视频时长（秒），解析失败则返回-1
     */
    private static float parseDurationFromMoov(byte[] data, int start, int end) {
        // Scans the child boxes of moov for mvhd and returns duration divided by timescale, in
        // seconds; timescale 1000 and duration 15500 give 15.5. A child smaller than 16 bytes, or
        // one running past the array, ends the scan with -1.
        int position = start;
        // A child starting within the last 16 bytes of moov is not examined.
        while (position < end - 16) {
            int boxSize = ((data[position] & 0xFF) << 24) |
                          ((data[position + 1] & 0xFF) << 16) |
                          ((data[position + 2] & 0xFF) << 8) |
                          (data[position + 3] & 0xFF);
            
            if (boxSize < 16 || position + boxSize > data.length) {
                break;
            }
            
            String boxType = new String(data, position + 4, 4, StandardCharsets.ISO_8859_1);
            
            if ("mvhd".equals(boxType)) {
                // The byte after the box header is the mvhd version and the next three are flags,
                // hence the offset of 12.
                int version = data[position + 8] & 0xFF;
                
                int offset = position + 12; // 跳过版本号和标志
                // Version 1 stores the creation and modification times as 8 bytes each and version
                // 0 as 4 bytes each, so the timescale sits at offset 28 or 20 from the box start.
                if (version == 1) {
                    offset += 16; // 创建时间和修改时间(8字节)
                } else {
                    offset += 8;  // 创建时间和修改时间(4字节)
                }
                
                // Bounds here are checked against the whole array, not against the moov end.
                if (offset + 8 > data.length) {
                    break;
                }
                
                // The timescale is ticks per second, read as a 4-byte big-endian integer.
                int timeScale = ((data[offset] & 0xFF) << 24) |
                                ((data[offset + 1] & 0xFF) << 16) |
                                ((data[offset + 2] & 0xFF) << 8) |
                                (data[offset + 3] & 0xFF);
                
                offset += 4;
                
                if (offset + 4 > data.length) {
                    break;
                }
                
                // Four bytes right after the timescale are read as the duration in timescale
                // ticks.
                int duration = ((data[offset] & 0xFF) << 24) |
                               ((data[offset + 1] & 0xFF) << 16) |
                               ((data[offset + 2] & 0xFF) << 8) |
                               (data[offset + 3] & 0xFF);
                
                // A non-positive timescale or a negative duration (a value above Integer.MAX_VALUE
                // reads as negative) skips this box, and the scan continues.
                if (timeScale > 0 && duration >= 0) {
                    return (float) duration / timeScale;
                }
            }
            
            position += boxSize;
        }
        
        return -1;
    }

    /**
     * 读取URL的指定范围
     */
    private static byte[] readRange(URL url, long start, long end) {
        // Fetches bytes start through end inclusive with a Range header. Any status below 400,
        // including a 200 from a server that ignores Range, has its body read to the end into
        // memory. Error statuses and exceptions give an empty array, which callers treat as no
        // data.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            
            int code = connection.getResponseCode();
            if (code >= 400) {
                DoveLogUtil.logE(TAG, "Range request failed: " + code);
                return new byte[0];
            }
            
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (Exception e) {
            DoveLogUtil.logE(TAG, "Range read error ["+start+"-"+end+"]: " + e.getMessage(), e);
            return new byte[0];
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * 初始化封面图UI控制器
     */
    public static CoverImageUIControllerAdapter initCoverImageUIControllerAdapter(@NonNull CoverImageUIControllerAdapter controllerAdapter, @NonNull DXRenderingData renderingData) {
        // Uses the rendering data's own coverUrl.
        return initCoverImageUIControllerAdapter(controllerAdapter, renderingData, renderingData.coverUrl);
    }

    /**
     * The view size comes from videoData viewWidth and viewHeight when they are digit strings,
     * else 0. scaleType 1 maps to FIT_XY, 2 to CENTER_CROP, and anything else to FIT_CENTER. The
     * cover is set only for a non-empty URL, and the same adapter is returned for chaining.
     */
    public static CoverImageUIControllerAdapter initCoverImageUIControllerAdapter(@NonNull CoverImageUIControllerAdapter controllerAdapter, @NonNull DXRenderingData renderingData, @NonNull String coverUrl) {
        int viewWidth = 0;
        int viewHeight = 0;
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        if (renderingData.videoData != null) {
            String viewWidthString = renderingData.videoData.getString("viewWidth");
            if (viewWidthString != null && TextUtils.isDigitsOnly(viewWidthString)) {
                viewWidth = Integer.parseInt(viewWidthString);
            }

            String viewHeightString = renderingData.videoData.getString("viewHeight");
            if (viewHeightString != null && TextUtils.isDigitsOnly(viewHeightString)) {
                viewHeight = Integer.parseInt(viewHeightString);
            }
        }

        if (renderingData.scaleType == 1) {
            //覆盖
            scaleType = ImageView.ScaleType.FIT_XY;
        } else if (renderingData.scaleType == 2) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            controllerAdapter.setCoverImageUrl(scaleType, coverUrl, viewWidth, viewHeight);
        }
        return controllerAdapter;
    }

    //工具类
    /**
     * 视频播放器动画
     *
     * @param view
     * @param show 是否显示
     */
    public static void showViewByAnimation(final View view, boolean show) {
        // Fades a view in or out over 200 ms with deceleration, returning early when it is already
        // fully shown or fully hidden. clearAnimation stops view animations before the property
        // animation starts.
        if (show) {
            if (view.getVisibility() == View.VISIBLE && floatGreaterEquals(view.getAlpha(), 1f)) {
                return;
            }
            view.clearAnimation();
            // The later alpha(1f) sets the target and overrides alphaBy. The listener is cleared
            // because ViewPropertyAnimator keeps it across animations, and a leftover hide
            // listener would otherwise set the view GONE when this fade-in ends.
            view.animate().alphaBy(0f).alpha(1f).setDuration(200).setInterpolator(new DecelerateInterpolator()).setListener(null).start();
            // Visibility is set at once so the fade-in is seen; alpha animates from its current
            // value.
            view.setVisibility(View.VISIBLE);
        } else {
            if (view.getVisibility() == View.GONE && floatLessEquals(view.getAlpha(), 0f)) {
                return;
            }
            view.clearAnimation();
            // GONE is applied only when the fade-out ends, so the view stays visible while it
            // fades.
            view.animate().alphaBy(1f).alpha(0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * f1大于f2返回1，差值在0.0001以内返回0，f1小于f2返回-1
     */
    public static int compareFloat(float f1, float f2) {
        // 判断精度，算0
        if (f1 - f2 > 0.0001f) {
            // Differences within 0.0001 count as equal: compareFloat(1.00005f, 1f) returns 0 and
            // compareFloat(1.001f, 1f) returns 1.
            return 1;
        } else if (f2 - f1 > 0.0001f) {
            return -1;
        }
        return 0;
    }

    /**
     * Exact equality short-circuits first; otherwise the tolerance of compareFloat decides.
     */
    public static boolean floatEquals(float f1, float f2) {
        if (f1 == f2) {
            return true;
        }
        return 0 == compareFloat(f1, f2);
    }

    /**
     * True only when f1 exceeds f2 by more than 0.0001.
     */
    public static boolean floatGreater(float f1, float f2) {
        return 1 == compareFloat(f1, f2);
    }

    /**
     * With the tolerance, 0.99995f counts as at least 1f; showViewByAnimation uses this for its
     * alpha check.
     */
    public static boolean floatGreaterEquals(float f1, float f2) {
        return 0 <= compareFloat(f1, f2);
    }

    /**
     * True only when f1 is below f2 by more than 0.0001.
     */
    public static boolean floatLess(float f1, float f2) {
        return -1 == compareFloat(f1, f2);
    }

    /**
     * True when f1 is below f2 or within 0.0001 of it.
     */
    public static boolean floatLessEquals(float f1, float f2) {
        return 0 >= compareFloat(f1, f2);
    }
}
