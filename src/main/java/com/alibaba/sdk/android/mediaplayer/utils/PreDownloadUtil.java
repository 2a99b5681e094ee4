/*
 * Prefetches the start of videos into a local HTTP proxy cache, and answers whether a video is
 * already cached there. Public entry points take a DoveVideoInfo, a JSON string, a video id or a
 * bare URL. Each hands off to PreDownloadV2Util when canUseAliyunPlayer() is true, and otherwise
 * posts its work to one background handler thread. There preLoadImp picks a resource, skips videos
 * already cached, sizes the download, builds the proxy URL and submits it to PreDownloadManager's
 * HTTP cache client. The preload, cache-query and cancel methods share the per-video metadata in
 * PreDownloadCacheManager, the url-to-proxy map and the per-video Future map.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import anet.channel.strategy.HttpDnsAdapter;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.mediaplayer.model.DoveUrlInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.taobao.mediaplay.IPreDownloadListener;
import com.taobao.mediaplay.MediaPlayControlContext;
import com.taobao.mediaplay.PreDownloadCacheManager;
import com.taobao.mediaplay.PreDownloadStatusManager;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.cache.PlayerEnvironment;
import com.taobao.taobaoavsdk.cache.PreDownloadManager;
import com.taobao.taobaoavsdk.cache.library.HttpProxyCacheServer;
import com.taobao.taobaoavsdk.cache.library.StorageUtils;
import com.taobao.taobaoavsdk.util.AndroidUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class PreDownloadUtil {

    /**
     * Floor for explicit sizes and fallback when no usable length is known: 1024 * 1024 = 1048576
     * bytes.
     */
    public static final int DEFAULT_PRE_DOWNLOAD_SIZE = 1024 * 1024;
    /**
     * Maps each submitted source URL to the proxy URL given to the download client. It is written
     * on the handler thread and read by getProxyUrlBySrcUrl from any thread, so every access locks
     * on the map.
     */
    private static final HashMap<String, String> mUrlMap = new HashMap<>();

    private static final String TAG = PreDownloadUtil.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * Pending download Future per video id, used by cancelPreloadTask. A later preload of the same
     * id replaces the earlier entry, and preLoadAfter prunes finished ones.
     */
    private static final HashMap<String, Future<?>> mFutureHashMap = new HashMap<>();

    /**
     * URLs whose moov probe is still running, so a second preLoadByVideoUrl for the same URL
     * returns early. It is touched from the handler thread and from Async callbacks.
     */
    private static final CopyOnWriteArraySet<String> mPreLoadingByVideoUrlSet = new CopyOnWriteArraySet<>();
    /**
     * URLs whose probe found no moov after every retry; preLoadByVideoUrlImp refuses them from
     * then on.
     */
    private static final CopyOnWriteArraySet<String> mRetryFailVideoUrlSet = new CopyOnWriteArraySet<>();

    /**
     * Single looper thread that serializes all posted preload and cancel work, so preLoadImp and
     * the cancel runnables never run at the same time.
     */
    private static final HandlerThread mHandlerThread = new HandlerThread("VideoPreDownload");

    private static final Handler mHandler;

    /**
     * Keys of the per-video metadata map written by putCache and read by hasCache,
     * getCacheKeyByVideoId and getCacheVideoInfo; every value is stored as a string.
     */
    public static final String CACHE_INFO_KEY_URL = "url";
    public static final String CACHE_INFO_KEY_BITRATE = "bitrate";
    public static final String CACHE_INFO_KEY_LENGTH = "length";
    public static final String CACHE_INFO_KEY_CACHE_KEY = "cacheKey";
    public static final String CACHE_INFO_KEY_ENCODE_TYPE = "encodeType";
    public static final String CACHE_INFO_KEY_CACHE_TIME = "cacheTime";

    static {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and would leave mHandler unusable.
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Registers a one-shot finish callback for cacheKey. With a null cacheKey nothing is
     * registered, so the caller's listener is never told of the finish.
     */
    private static void addListener(
            final Context context,
            final String cacheKey,
            final String videoId,
            final String urlSrc,
            final PreDownloadListener preDownloadListener
    ) {
        if (cacheKey == null) {
            return;
        }
        UTPageTrackInfo utPageTrackInfo = null;
        if (context instanceof UTBaseContext) {
            TrackPageInfo trackPageInfo = ((UTBaseContext) context).getPageInfo();
            if (trackPageInfo != null && !TextUtils.isEmpty(trackPageInfo.getPageName())) {
                utPageTrackInfo = new UTPageTrackInfo(trackPageInfo.getPageName());
            }
        }
        // Events are attributed to the page name of a UTBaseContext when it has one, otherwise to
        // Page_Video.
        final UTPageTrackInfo finalUtPageTrackInfo = utPageTrackInfo == null ? new UTPageTrackInfo("Page_Video") : utPageTrackInfo;
        PreDownloadStatusManager.getInstance().addListener(cacheKey, urlSrc, new IPreDownloadListener() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onFinish(int size) {
                // Converts bytes to megabytes for the event; e.g. 1572864 becomes 1.5 and is sent
                // as 1.5000. Locale.ENGLISH keeps the decimal separator a dot.
                float s = size / 1024f / 1024f;
                HashMap<String, String> params = new HashMap<>();
                params.put("videoId", videoId);
                String format = "%.4f";
                params.put("catchSize", String.format(Locale.ENGLISH, format, s));
                BusinessTrackInterface.getInstance().onCustomUTEvent(finalUtPageTrackInfo, "video_pre_download", new TrackMap(params));
                LogUtil.d(TAG, "videoId=" + videoId + " preLoad onFinish length=" + s + "M");
                if (preDownloadListener != null) {
                    // The caller receives the metadata that putCache stored for this video before
                    // the download was submitted.
                    preDownloadListener.onFinish(videoId, PreDownloadCacheManager.getInstance().getCacheMap(videoId), size);
                }
                // Removing by cacheKey after reporting makes the callback fire once per
                // registration.
                PreDownloadStatusManager.getInstance().removeListener(cacheKey);
            }
        });
    }

    /**
     * Default entry point. With resources present it preloads about three seconds (size -2).
     * Without them it falls back to a lookup by id, preferring id over realVideoId.
     */
    public static void preLoad(Context context, DoveVideoInfo doveVideoInfo, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoad(doveVideoInfo, preDownloadListener);
            return;
        }
        if (null == context || null == doveVideoInfo) {
            LogUtil.w(TAG, "preLoad null == context || null == doveVideoInfo");
            return;
        }
        final List<DoveVideoResource> resources = doveVideoInfo.resources;
        // An info with no resources cannot be sized here, so its resources are fetched by id
        // first.
        if (resources == null || resources.isEmpty()) {
            String videoId = doveVideoInfo.id;
            if (videoId == null) {
                videoId = doveVideoInfo.realVideoId;
            }
            preLoadByVideoId(context, videoId, preDownloadListener);
            return;
        }
        preLoad(context, doveVideoInfo, -2, preDownloadListener);
    }

    @Deprecated
    public static void preLoadByVideoId(Context context, String videoId, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByVideoId(videoId, preDownloadListener);
            return;
        }
        // -2 requests roughly three seconds of video, sized from the bitrate in preLoadImp.
        preLoadByVideoId(context, videoId, -2, preDownloadListener);
    }

    @Deprecated
    public static void preLoadByVideoId(final Context context, final String videoId, final int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByVideoId(videoId, size, preDownloadListener);
            return;
        }
        // The work is posted so callers on the main thread return at once; preLoadByVideoIdImp
        // then starts a network query off this thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoadByVideoIdImp(context, videoId, size, preDownloadListener);
            }
        });
    }

    // 必须在子线程调用
    private static void preLoadByVideoIdImp(final Context context, String videoId, final int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (TextUtils.isEmpty(videoId) || null == context) {
            LogUtil.e(TAG, "TextUtils.isEmpty(videoId) || null == context");
            return;
        }
        // No query is made for a video whose recorded metadata still points at a cached file, or
        // was recorded under 30 seconds ago.
        if (hasCache(context, videoId)) {
            return;
        }
        // Async is bound to the activity when there is one; a plain Context passes null.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Resource JSON is fetched on a network thread and fed to preLoadByJson, which posts back
        // to the handler thread; a null reply only logs.
        Async.on(activity, () -> MediaLibUtil.queryVideoResources(videoId)).success(jsonString -> {
            if (null == jsonString) {
                LogUtil.e(TAG, "preLoadByVideoId null == jsonString videoId=" + videoId);
                return;
            }
            preLoadByJson(context, jsonString, size, preDownloadListener);
        }).fireNetworkAsync();
    }

    @Deprecated
    public static void preLoadByVideoUrl(Context context, String videoUrl, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByVideoUrl(videoUrl, preDownloadListener);
            return;
        }
        // -2 again requests about three seconds.
        preLoadByVideoUrl(context, videoUrl, -2, preDownloadListener);
    }

    @Deprecated
    public static void preLoadByVideoUrl(final Context context, final String videoUrl, final int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByVideoUrl(videoUrl, size, preDownloadListener);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoadByVideoUrlImp(context, videoUrl, size, preDownloadListener);
            }
        });
    }

    /**
     * Preloads a bare URL only after probing it: the probe must report a moov box before anything
     * is downloaded. The in-flight and failed sets stop repeat probes of the same URL.
     */
    private static void preLoadByVideoUrlImp(final Context context, final String videoUrl, final int size, @Nullable final PreDownloadListener preDownloadListener) {
        // The prefix test admits both http and https URLs.
        if (context == null || TextUtils.isEmpty(videoUrl) || !videoUrl.startsWith("http")) {
            LogUtil.d(TAG, "null == context or videoUrl disable return videoUrl=" + videoUrl);
            return;
        }
        LogUtil.d(TAG, "preLoadByVideoUrl videoUrl=" + videoUrl);
        // The URL is wrapped into a DoveVideoInfo; only its first resource supplies the url and
        // cache key for the cache check.
        final DoveVideoInfo doveVideoInfo = MediaLibUtil.generationDoveVideoInfoByVideoUrl(videoUrl);
        final List<DoveVideoResource> resources = doveVideoInfo.resources;
        if (resources == null || resources.isEmpty()) {
            LogUtil.w(TAG, "preLoadByVideoUrl doveVideoInfo.resources is null return");
            return;
        }
        final DoveVideoResource doveVideoResource = resources.get(0);
        if (hasCache(context, doveVideoInfo.getVideoId(), doveVideoResource.video_url, doveVideoResource.cacheKey)) {
            LogUtil.w(TAG, "preLoadByVideoUrl hasCache return");
            return;
        }
        // Once a URL has failed its probe, every later call for it returns here; this class never
        // removes entries from the set.
        if (mRetryFailVideoUrlSet.contains(videoUrl)) {
            LogUtil.w(TAG, "retryFail return videoUrl=" + videoUrl);
            return;
        }
        if (mPreLoadingByVideoUrlSet.contains(videoUrl)) {
            LogUtil.d(TAG, "is preLoading return videoUrl=" + videoUrl);
            return;
        }
        // Marked before the async probe starts; both the success and error callbacks remove it
        // again.
        mPreLoadingByVideoUrlSet.add(videoUrl);
        // Only a weak reference is kept across the probe, which can sleep for seconds. If the
        // context is gone by then, the preload is dropped.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        Async.on(() -> {
            int retryCount = 0;
            int maxRetryCount = 3;
            DoveUrlInfo doveUrlInfo = null;
            // Up to four probes with three-second sleeps between them. retryCount goes 1, 2, 3
            // after failed probes. The fourth failure makes it 4, greater than 3, which records
            // the URL as failed and leaves the loop with hasMoov false.
            while (true) {
                doveUrlInfo = MediaLibUtil.getVideoUrlInfo(videoUrl);
                if (doveUrlInfo.hasMoov) {
                    LogUtil.d(TAG, "preLoadByVideoUrl urlPreloadEnable=true url=" + videoUrl);
                    break;
                } else {
                    LogUtil.d(TAG, "preLoadByVideoUrl retryCount=" + retryCount + " url=" + videoUrl);
                }
                retryCount++;
                if (retryCount > maxRetryCount) {
                    mRetryFailVideoUrlSet.add(videoUrl);
                    break;
                }
                // Sleeping here blocks the Async worker thread, not the handler thread.
                Thread.sleep(1000 * 3L);
            }
            return doveUrlInfo;
        }).success(videoInfo -> {
            Context referencedContext = contextWeakReference.get();
            // Nothing is preloaded when the probe gave up or the context was collected; the URL
            // still leaves the in-flight set below.
            if (videoInfo.hasMoov && referencedContext != null) {
                if (videoInfo.moovAtEnd) {
                    // moov 在文件尾时按 contentLength 预下载
                    preLoad(referencedContext, doveVideoInfo, (int) videoInfo.contentLength, preDownloadListener);
                } else {
                    // With moov not at the end, the requested size is used as is.
                    preLoad(referencedContext, doveVideoInfo, size, preDownloadListener);
                }
            }
            mPreLoadingByVideoUrlSet.remove(videoUrl);
            LogUtil.d(TAG, "videoInfo=" + videoInfo + " url=" + videoUrl);
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // On error the URL is only released from the in-flight set and is not marked as
                // failed, so a later call may probe it again.
                mPreLoadingByVideoUrlSet.remove(videoUrl);
            }
        }).fireAsync();
    }

    /**
     * Every path that ends in a download goes through here, so preLoadImp always runs on the
     * handler thread.
     */
    public static void preLoad(Context context, DoveVideoInfo doveVideoInfo, int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoad(doveVideoInfo, size, preDownloadListener);
            return;
        }
        mHandler.post(() -> preLoadImp(context, doveVideoInfo, size, preDownloadListener));
    }

    /**
     * 功能描述: 预加载视频
     *
     * @param size 预下载视频的大小, >0 说明时下载size的大小（最小1M），=-1 说明下载完整视频, =-2 下载3s的大小
     */
    private static void preLoadImp(final Context context, DoveVideoInfo doveVideoInfo, int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (null == context || null == doveVideoInfo || null == doveVideoInfo.resources || doveVideoInfo.resources.isEmpty()) {
            LogUtil.w(TAG, "preLoad null == context || null == doveVideoInfo || null == doveVideoInfo.resources || doveVideoInfo.resources.isEmpty()");
            return;
        }
        LogUtil.d(TAG, "start preLoad id=" + doveVideoInfo.getVideoId());
        // The remote switch enablePreload in namespace DWInteractive defaults to true; a false
        // value stops every preload that reaches this point.
        boolean enablePreLoad = AndroidUtils.parseBoolean(OrangeConfig.getInstance().getConfig("DWInteractive", "enablePreload", "true"));
        if (!enablePreLoad) {
            LogUtil.w(TAG, "preLoad !enablePreLoad");
            return;
        }

        // The resource is chosen through MediaPlayControlUtil.pickVideoUrl with a default
        // play-control context; null means no non-empty URL came out.
        DoveVideoResource doveVideoResource = getTargetDoveVideoResource(context, doveVideoInfo);
        if (doveVideoResource == null) {
            LogUtil.e(TAG, "TextUtils.isEmpty(pickedUrl)");
            return;
        }
        String urlSrc = doveVideoResource.video_url;
        String cacheKey = doveVideoResource.cacheKey;

        // playableBytes is used only for size 0, as the range to fetch when it exceeds 256 KB.
        int moovPosition = doveVideoResource.playableBytes;
        long bitrate = doveVideoResource.bitrate;
        long length = doveVideoResource.length;
        String videoId = doveVideoInfo.id;
        if (videoId == null) {
            videoId = doveVideoInfo.realVideoId;
        }
        // An already cached video ends here. Its metadata is recorded again if
        // PreDownloadCacheManager has none, so later lookups by id still work.
        if (hasCache(context, videoId, urlSrc, cacheKey)) {
            if (!PreDownloadCacheManager.getInstance().hasCache(videoId)) {
                putCache(videoId, doveVideoResource);
            }
            LogUtil.w(TAG, "preLoad hasCache return");
            return;
        }
        // -2 with bitrate 1000 gives 1000*3/8 = 375, then /1024*1024*1024 = 384000 bytes. -2 with
        // no bitrate falls to the next branch: max(-2, 1048576) = 1048576. 0 with playableBytes
        // 300000 gives 300000, and with 200000 gives 1048576. 500000 becomes 1048576 and 3000000
        // stays. -1 keeps the resource length.
        if (size == -2 && bitrate > 0) {
            length = (long) (bitrate * 3f / 8f / 1024 * 1024 * 1024);
        } else if (size != -1) {
            if (size == 0 && moovPosition > 1024 * 256) {
                length = moovPosition;
            } else {
                length = Math.max(size, DEFAULT_PRE_DOWNLOAD_SIZE);
            }
        }
        // Covers -1 on a resource with no known length; e.g. length 0 becomes 1048576.
        if (length <= 0) {
            length = DEFAULT_PRE_DOWNLOAD_SIZE;
        }

        urlSrc = MediaLibUtil.preHandleVideoUrlSchema(urlSrc);

        // videoCacheId=cacheKey is the same suffix hasCacheFile and hasCompleterCacheFile append,
        // so their lookups build this same URL when no cdnIp is added.
        StringBuilder publicParam = new StringBuilder(256);
        if (null != cacheKey && !TextUtils.isEmpty(cacheKey)) {
            publicParam.append("videoCacheId");
            publicParam.append("=");
            publicParam.append(cacheKey);
        }
        try {
            // Only non-https URLs get an HTTP DNS address. When one is found it is added as cdnIp
            // and urlSrc itself is rewritten to carry the parameters, so the later appends build
            // on that rewritten URL.
            if (!urlSrc.startsWith("https:")) {
                String host = (new URL(urlSrc)).getHost();
                String ipByHttpDns = HttpDnsAdapter.a(host);
                LogUtil.d(TAG, "host=" + host + " ipByHttpDns=" + ipByHttpDns);
                if (!TextUtils.isEmpty(ipByHttpDns)) {
                    if (publicParam.length() > 0) {
                        publicParam.append("&");
                    }
                    String cdnIp = "cdnIp";
                    publicParam.append(cdnIp);
                    publicParam.append("=");
                    publicParam.append(ipByHttpDns);
                    urlSrc = AndroidUtils.appendUri(urlSrc, publicParam);
                }
            }
        } catch (Exception e) {
            // A malformed URL or a DNS lookup failure only skips the cdnIp step.
            LogUtil.e(TAG, e.getMessage(), e);
        }
        // Lookup form of the URL, without preLoad=true, used for the three early-out checks below.
        String proxyUrl = AndroidUtils.appendUri(urlSrc, publicParam);

        // A non-empty complete-cache path means the whole file is already on disk, so nothing is
        // recorded or downloaded.
        String cacheFullPath = PlayerEnvironment.getCompleteCachePath(context, proxyUrl);
        if (!TextUtils.isEmpty(cacheFullPath)) {
            return;
        }
        HttpProxyCacheServer proxyCacheServer = PlayerEnvironment.getProxy(context.getApplicationContext());
        // Without a usable proxy cache no download is started.
        if (!proxyCacheServer.isCacheAvaiable()) {
            LogUtil.e(TAG, "!proxyCacheServer.isCacheAvaiable() preLoad fail");
            return;
        }
        boolean hitCache = proxyCacheServer.isHitCache(proxyUrl);
        if (hitCache) {
            LogUtil.w(TAG, "proxyCacheServer.isHitCache()");
            return;
        }
        // preLoad=true is added only to the URL actually downloaded, after the cache checks have
        // used the URL without it.
        if (publicParam.length() > 0) {
            publicParam.append("&");
        }
        String preKey = "preLoad";
        publicParam.append(preKey).append("=").append("true");
        proxyUrl = AndroidUtils.appendUri(urlSrc, publicParam);

        String userAgent = AndroidUtils.getUserAgent(context);
        // The download goes through the URL returned by the proxy server rather than the source
        // URL.
        String downloadProxyUrl = proxyCacheServer.getProxyUrl(proxyUrl);

        // Metadata and the finish listener are set up before the request is submitted. This way
        // the cacheTime window in hasCache already covers the download, and onFinish finds the
        // metadata.
        putCache(videoId, doveVideoResource);
        addListener(context, cacheKey, videoId, urlSrc, preDownloadListener);

        LogUtil.d(TAG, "cacheKey=" + cacheKey);
        LogUtil.d(TAG, "preDownloadUrl=" + urlSrc);
        LogUtil.d(TAG, "proxyUrl=" + downloadProxyUrl);

        synchronized (mUrlMap) {
            mUrlMap.put(urlSrc, downloadProxyUrl);
        }

        // length is narrowed to int for the request. The returned Future is kept per video id so
        // cancelPreloadTask can stop it.
        Future<?> future = PreDownloadManager.getHttpCacheClient().addHttpRequest(downloadProxyUrl, userAgent, (int) length);
        mFutureHashMap.put(videoId, future);
        preLoadAfter();
    }

    /**
     * Records the resource as this video's cached data. Nothing is stored unless videoId,
     * video_url and cacheKey are all non-null; cacheTime is the moment of the call.
     */
    public static void putCache(String videoId, DoveVideoResource doveVideoResource) {
        if (videoId == null || doveVideoResource.video_url == null || doveVideoResource.cacheKey == null) {
            return;
        }
        Map<String, String> cacheMap = new HashMap<>();
        cacheMap.put(CACHE_INFO_KEY_URL, doveVideoResource.video_url);
        cacheMap.put(CACHE_INFO_KEY_BITRATE, "" + doveVideoResource.bitrate);
        cacheMap.put(CACHE_INFO_KEY_LENGTH, "" + doveVideoResource.length);
        cacheMap.put(CACHE_INFO_KEY_CACHE_KEY, "" + doveVideoResource.cacheKey);
        cacheMap.put(CACHE_INFO_KEY_ENCODE_TYPE, "" + doveVideoResource.definition);
        cacheMap.put(CACHE_INFO_KEY_CACHE_TIME, "" + System.currentTimeMillis());
        PreDownloadCacheManager.getInstance().putCacheMap(videoId, cacheMap);
    }

    /**
     * Housekeeping after each submit: logs the request queue depth and drops entries whose Future
     * is null, done or cancelled, leaving only pending downloads in mFutureHashMap.
     */
    private static void preLoadAfter() {
        ExecutorService executorService = PreDownloadManager.getHttpCacheClient().getHttpRequestProcessor();
        if (executorService instanceof ThreadPoolExecutor) {
            if (((ThreadPoolExecutor) executorService).getQueue() != null) {
                LogUtil.d(TAG, "preDownload getQueue size=" + ((ThreadPoolExecutor) executorService).getQueue().size());
            }
        }
        // 移除已结束或已取消的任务
        ArrayList<String> removeKeys = new ArrayList<>();
        // Keys are collected first and removed afterwards, since removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        for (Map.Entry<String, Future<?>> entry : mFutureHashMap.entrySet()) {
            Future<?> com = entry.getValue();
            if (!(com != null && !com.isDone() && !com.isCancelled()) && entry.getKey() != null) {
                removeKeys.add(entry.getKey());
            }
        }
        for (String key : removeKeys) {
            mFutureHashMap.remove(key);
        }
        LogUtil.d(TAG, "mFutureHashMap size=" + mFutureHashMap.size());
    }

    /**
     * JSON entry point with the default three-second size.
     */
    public static void preLoadByJson(Context context, String jsonString, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByJson(jsonString, preDownloadListener);
            return;
        }
        preLoadByJson(context, jsonString, -2, preDownloadListener);
    }

    public static void preLoadByJson(final Context context, final String jsonString, final int size, @Nullable final PreDownloadListener preDownloadListener) {
        if (AliyunConfigUtil.canUseAliyunPlayer()) {
            PreDownloadV2Util.preLoadByJson(jsonString, size, preDownloadListener);
            return;
        }
        // Parsing runs on the handler thread. A parse failure leaves doveVideoInfo null; preLoad
        // posts it once more and preLoadImp rejects it.
        mHandler.post(() -> {
            if (TextUtils.isEmpty(jsonString) || null == context) {
                LogUtil.e(TAG, "TextUtils.isEmpty(json)||null==context");
                return;
            }
            DoveVideoInfo doveVideoInfo = null;
            try {
                doveVideoInfo = JSON.parseObject(jsonString, DoveVideoInfo.class);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
            preLoad(context, doveVideoInfo, size, preDownloadListener);
        });
    }

    // 取消某个视频资源预下载
    public static void cancelPreloadByVideoId(final String videoId) {
        if (videoId == null) {
            return;
        }
        LogUtil.d(TAG, "cancelPreloadByVideoId videoId=" + videoId);
        // Stops the queued request, cancels by cache key in PreDownloadManager, then forgets the
        // metadata. The cache key must be read before removeCacheVideoId deletes it, else the
        // cancel by key would be skipped.
        mHandler.post(() -> {
            cancelPreloadTask(videoId);
            String cacheKey = getCacheKeyByVideoId(videoId);
            if (cacheKey != null) {
                PreDownloadManager.cancel(SourcingBase.getInstance().getApplicationContext(), cacheKey);
            }
            PreDownloadCacheManager.getInstance().removeCacheVideoId(videoId);
            LogUtil.d(TAG, "cancelPreloadByVideoId finish");
        });
    }

    public static void cancelAllPreload() {
        LogUtil.w(TAG, "cancelAllPreload");
        // Walks every recorded video and applies the same three steps as cancelPreloadByVideoId,
        // then empties the map returned by getVideoIdCacheMap.
        mHandler.post(() -> {
            Map<String, Map<String, String>> videoIdMap = PreDownloadCacheManager.getInstance().getVideoIdCacheMap();
            Set<Map.Entry<String, Map<String, String>>> entrySet = videoIdMap.entrySet();
            for (Map.Entry<String, Map<String, String>> entry : entrySet) {
                String cacheKey = entry.getValue().get(CACHE_INFO_KEY_CACHE_KEY);
                String videoId = entry.getKey();
                cancelPreloadTask(videoId);
                if (cacheKey != null) {
                    PreDownloadManager.cancel(SourcingBase.getInstance().getApplicationContext(), cacheKey);
                }
                PreDownloadCacheManager.getInstance().removeCacheVideoId(videoId);
            }
            videoIdMap.clear();
        });
    }

    /**
     * Cancels only a Future that is still pending; an unknown id or a finished task is a no-op.
     */
    public static void cancelPreloadTask(String videoId) {
        if (null == videoId) {
            LogUtil.d(TAG, "cancelPreloadTask null == videoId");
            return;
        }
        LogUtil.d(TAG, "cancelPreloadTask videoId=" + videoId);
        Future<?> future = mFutureHashMap.get(videoId);
        if (null == future) {
            LogUtil.i(TAG, "cancelPreloadTask null == future");
            return;
        }
        if (future.isDone() || future.isCancelled()) {
            LogUtil.i(TAG, "cancelPreloadTask future.isDone() || future.isCancelled()");
            return;
        }
        // cancel(false) lets an already running download finish. purge then drops cancelled tasks
        // still waiting in the executor queue.
        future.cancel(false);
        ExecutorService executorService = PreDownloadManager.getHttpCacheClient().getHttpRequestProcessor();
        if (executorService instanceof ThreadPoolExecutor) {
            if (((ThreadPoolExecutor) executorService).getQueue() != null) {
                LogUtil.d(TAG, "cancelPreloadTask purge start size=" + ((ThreadPoolExecutor) executorService).getQueue().size());
                ((ThreadPoolExecutor) executorService).purge();
                LogUtil.d(TAG, "cancelPreloadTask purge end size=" + ((ThreadPoolExecutor) executorService).getQueue().size());
            }
        }
    }

    /**
     * Returns the cacheKey recorded by putCache, or null for a null id or an id with no metadata.
     */
    public static String getCacheKeyByVideoId(String videoId) {
        if (videoId == null) {
            return null;
        }
        Map<String, String> cacheMap = PreDownloadCacheManager.getInstance().getCacheMap(videoId);
        if (cacheMap == null) {
            return null;
        }
        return cacheMap.get(CACHE_INFO_KEY_CACHE_KEY);
    }

    /**
     * Checks a video by id alone, using the url and cacheKey recorded by putCache; any missing
     * piece gives false.
     */
    public static boolean hasCache(Context context, String videoId) {
        if (context == null || videoId == null || !PreDownloadCacheManager.getInstance().hasCache(videoId)) {
            return false;
        }
        Map<String, String> cacheMap = PreDownloadCacheManager.getInstance().getCacheMap(videoId);
        String url = cacheMap.get(CACHE_INFO_KEY_URL);
        if (url == null) {
            return false;
        }
        String cacheKey = cacheMap.get(CACHE_INFO_KEY_CACHE_KEY);
        if (cacheKey == null) {
            return false;
        }
        return hasCache(context, videoId, url, cacheKey);
    }

    /**
     * True when the proxy has cached bytes for the URL. Failing that, it is true when this video's
     * metadata was recorded less than 30 seconds ago, which covers a download that was just
     * submitted.
     */
    public static boolean hasCache(Context context, String videoId, String urlSrc, String cacheKey) {
        if (context == null || videoId == null || urlSrc == null || cacheKey == null) {
            return false;
        }
        boolean hasCache = hasCacheFile(context, videoId, urlSrc, cacheKey);
        if (!hasCache && PreDownloadCacheManager.getInstance().hasCache(videoId)) {
            Map<String, String> cacheMap = PreDownloadCacheManager.getInstance().getCacheMap(videoId);
            String cacheTimeStr = cacheMap.get(CACHE_INFO_KEY_CACHE_TIME);
            // Metadata written 10000 ms ago gives true, and 40000 ms ago gives false. A missing or
            // unparsable cacheTime leaves the result false.
            long intervalTime = 30 * 1000;
            if (cacheTimeStr != null) {
                try {
                    long cacheInterval = System.currentTimeMillis() - Long.parseLong(cacheTimeStr);
                    LogUtil.d(TAG, "cacheTime=" + cacheInterval);
                    hasCache = cacheInterval < intervalTime;
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            }
        }
        return hasCache;
    }

    /**
     * Builds the urlSrc plus videoCacheId URL, the same as preLoadImp's lookup form, and accepts
     * either a partial hit or a complete hit.
     */
    public static boolean hasCacheFile(Context context, String videoId, String urlSrc, String cacheKey) {
        if (context == null || videoId == null || urlSrc == null || cacheKey == null) {
            return false;
        }
        StringBuilder publicParam = new StringBuilder(256);
        publicParam.append("videoCacheId");
        publicParam.append("=");
        publicParam.append(cacheKey);
        String proxyUrl = AndroidUtils.appendUri(urlSrc, publicParam);
        HttpProxyCacheServer proxyCacheServer = PlayerEnvironment.getProxy(context.getApplicationContext());
        return proxyCacheServer.isHitCache(proxyUrl) || proxyCacheServer.isCompleterHitCache(proxyUrl);
    }

    /**
     * Same lookup as hasCacheFile, but accepts only a complete hit.
     */
    public static boolean hasCompleterCacheFile(Context context, String videoId, String urlSrc, String cacheKey) {
        if (context == null || videoId == null || urlSrc == null || cacheKey == null) {
            return false;
        }
        StringBuilder publicParam = new StringBuilder(256);
        publicParam.append("videoCacheId");
        publicParam.append("=");
        publicParam.append(cacheKey);
        String proxyUrl = AndroidUtils.appendUri(urlSrc, publicParam);
        HttpProxyCacheServer proxyCacheServer = PlayerEnvironment.getProxy(context.getApplicationContext());
        return proxyCacheServer.isCompleterHitCache(proxyUrl);
    }

    /**
     * Returns the absolute path of the picked resource's cache file. The file named by cacheKey is
     * preferred, then cacheKey plus .download. Either must exist, be readable and be non-empty,
     * else the result is null.
     */
    @Nullable
    public static String getCachePath(Context context, DoveVideoInfo doveVideoInfo) {
        if (context == null || doveVideoInfo == null) {
            return null;
        }
        DoveVideoResource doveVideoResource = getTargetDoveVideoResource(context, doveVideoInfo);
        if (doveVideoResource == null) {
            LogUtil.e(TAG, "TextUtils.isEmpty(pickedUrl)");
            return null;
        }
        String cacheKey = doveVideoResource.cacheKey;
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        String path = null;
        File individualCacheDirectory = StorageUtils.getIndividualCacheDirectory(context);
        File cacheFile = new File(individualCacheDirectory, cacheKey);
        if (cacheFile.exists() && cacheFile.canRead() && cacheFile.length() > 0) {
            path = cacheFile.getAbsolutePath();
        } else {
            cacheFile = new File(individualCacheDirectory, cacheKey + ".download");
            if (cacheFile.exists() && cacheFile.canRead() && cacheFile.length() > 0) {
                path = cacheFile.getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * Runs the play-control URL picking for this video. The matching resource is returned only if
     * both the picked URL and its video_url are non-empty; any exception is logged and yields
     * null.
     */
    @Nullable
    private static DoveVideoResource getTargetDoveVideoResource(Context context, DoveVideoInfo doveVideoInfo) {
        if (context == null || doveVideoInfo == null) {
            return null;
        }
        DoveVideoResource doveVideoResource = null;
        try {
            MediaPlayControlContext playControlContext = MediaPlayControlUtil.getDefaultMediaPlayControlContext(context, "ICBU", doveVideoInfo.getVideoId(), false);
            MediaPlayControlUtil mediaPlayControlUtil = new MediaPlayControlUtil(playControlContext);
            mediaPlayControlUtil.pickVideoUrl(doveVideoInfo);
            String videoUrl = playControlContext.getVideoUrl();
            if (TextUtils.isEmpty(videoUrl)) {
                LogUtil.e(TAG, "TextUtils.isEmpty(playControlContext.getVideoUrl())");
                return null;
            }
            doveVideoResource = MediaPlayControlUtil.getDoveVideoResource(playControlContext, doveVideoInfo);
            if (doveVideoResource != null) {
                String pickedUrl = doveVideoResource.video_url;
                if (!TextUtils.isEmpty(pickedUrl)) {
                    return doveVideoResource;
                }
            }
            LogUtil.e(TAG, "TextUtils.isEmpty(pickedUrl)");
        } catch (Exception e) {
            LogUtil.e(TAG, "getTargetDoveVideoResource,e=" + e);
        }
        return null;
    }

    /**
     * Rebuilds a DoveVideoResource from the string metadata; returns null without a recorded url.
     * A bitrate that fails to parse also skips length parsing, since both share one try block,
     * leaving those fields at their defaults.
     */
    public static DoveVideoResource getCacheVideoInfo(Context context, String videoId) {
        if (context == null || videoId == null || !PreDownloadCacheManager.getInstance().hasCache(videoId)) {
            return null;
        }
        Map<String, String> cacheMap = PreDownloadCacheManager.getInstance().getCacheMap(videoId);
        DoveVideoResource doveVideoResource = new DoveVideoResource();
        doveVideoResource.video_url = cacheMap.get(CACHE_INFO_KEY_URL);
        if (doveVideoResource.video_url == null) {
            return null;
        }
        try {
            String bitrateStr = cacheMap.get(CACHE_INFO_KEY_BITRATE);
            if (!TextUtils.isEmpty(bitrateStr)) {
                doveVideoResource.bitrate = Long.parseLong(bitrateStr);
            }
            String lengthStr = cacheMap.get(CACHE_INFO_KEY_LENGTH);
            if (!TextUtils.isEmpty(lengthStr)) {
                doveVideoResource.length = Long.parseLong(lengthStr);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        doveVideoResource.cacheKey = cacheMap.get(CACHE_INFO_KEY_CACHE_KEY);
        doveVideoResource.definition = cacheMap.get(CACHE_INFO_KEY_ENCODE_TYPE);
        return doveVideoResource;
    }

    /**
     * Looks up the proxy URL recorded when urlSrc was submitted. The key must match the URL after
     * schema handling and any cdnIp rewrite.
     */
    @Nullable
    public static String getProxyUrlBySrcUrl(String urlSrc) {
        if (null == urlSrc) {
            return null;
        }
        synchronized (mUrlMap) {
            return mUrlMap.get(urlSrc);
        }
    }

    /**
     * Callback for a finished preload, given the video id, its recorded metadata and the
     * downloaded byte count.
     */
    public interface PreDownloadListener {

        void onFinish(String videoId, Map<String, String> cacheMap, int downloadedTotalBytes);
    }
}
