/*
 * Preloads the start of a video through the Aliyun MediaLoaderV2 so that playback can begin
 * sooner. Input can be a DoveVideoInfo, a JSON string, a video id or a raw URL. The public entry
 * points post their work to one dedicated HandlerThread, so that work runs in order on that
 * thread. Id lookups and URL probing go out to Async tasks and come back through preLoadByJson or
 * preLoad. All paths end in preLoadImp, which picks a resource and queues a PreloadTask. Two
 * static sets track URLs whose probe is in progress and URLs that failed every probe.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.nirvana.core.async.Async;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.mediaplayer.model.DoveUrlInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoResource;
import com.aliyun.loader.MediaLoaderV2;
import com.aliyun.loader.OnPreloadListener;
import com.aliyun.loader.PreloadTask;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PreloadConfig;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class PreDownloadV2Util {

    private static final String TAG = PreDownloadV2Util.class.getSimpleName() + ".AliSourcingMedia";

    /**
     * A single background looper that runs posted work in order. It is started once in the static
     * initialiser and never quit.
     */
    private static final HandlerThread sHandlerThread;
    private static final Handler sHandler;

    static {
        sHandlerThread = new HandlerThread("VideoPreDownloadV2");
        sHandlerThread.start();
        sHandler = new Handler(sHandlerThread.getLooper());
    }

    /**
     * URLs whose probe is in progress. Used to drop a repeated request for the same URL until that
     * probe succeeds or errors.
     */
    private static final CopyOnWriteArraySet<String> sPreLoadingByVideoUrlSet;
    /**
     * URLs that failed every probe. Entries are never removed, so later requests for such a URL
     * are ignored for the life of the process.
     */
    private static final CopyOnWriteArraySet<String> sRetryFailVideoUrlSet;

    static {
        sPreLoadingByVideoUrlSet = new CopyOnWriteArraySet<>();
        sRetryFailVideoUrlSet = new CopyOnWriteArraySet<>();
    }

    /**
     * Picks a path by what the info already holds. Resources or a direct URL go straight to
     * preloading with mode -2. Otherwise, if there is an id, the resources are looked up first,
     * using id ahead of realVideoId. With neither URL nor id nothing happens.
     */
    public static void preLoad(DoveVideoInfo doveVideoInfo, @Nullable PreDownloadUtil.PreDownloadListener preDownloadListener) {
        if (doveVideoInfo == null) {
            DoveLogUtil.logE(TAG, "preLoad: null == doveVideoInfo");
            return;
        }
        if ((doveVideoInfo.resources != null && !doveVideoInfo.resources.isEmpty()) || !TextUtils.isEmpty(doveVideoInfo.doveVideoUrl)) {
            //doveVideoInfo now has video url
            preLoad(doveVideoInfo, -2, preDownloadListener);
        } else if (TextUtils.isEmpty(doveVideoInfo.id) && TextUtils.isEmpty(doveVideoInfo.realVideoId)) {
            //doveVideoInfo still not has video url
        } else {
            preLoadByVideoId(!TextUtils.isEmpty(doveVideoInfo.id) ? doveVideoInfo.id : doveVideoInfo.realVideoId, preDownloadListener);
        }
    }

    public static void preLoadByJson(String json, @Nullable PreDownloadUtil.PreDownloadListener preDownloadListener) {
        preLoadByJson(json, -2, preDownloadListener);
    }

    @Deprecated
    public static void preLoadByVideoId(String videoId, @Nullable PreDownloadUtil.PreDownloadListener preDownloadListener) {
        preLoadByVideoId(videoId, -2, preDownloadListener);
    }

    /**
     * Fetches the resource JSON for the id on the network executor, then feeds it back through
     * preLoadByJson with the same mode and listener. A null result is logged and dropped.
     */
    private static void preLoadByVideoIdImp(String videoId, int preloadMode, @Nullable PreDownloadUtil.PreDownloadListener preDownloadListener) {
        if (TextUtils.isEmpty(videoId)) {
            DoveLogUtil.logE(TAG, "preLoadByVideoIdImp: TextUtils.isEmpty(videoId)");
            return;
        }

        Async.on(() -> MediaLibUtil.queryVideoResources(videoId)).success(jsonString -> {
            if (jsonString == null) {
                DoveLogUtil.logE(TAG, "preLoadByVideoIdImp: null == jsonString videoId=" + videoId);
                return;
            }

            preLoadByJson(jsonString, preloadMode, preDownloadListener);
        }).fireNetworkAsync();
    }

    @Deprecated
    public static void preLoadByVideoUrl(final String videoUrl, @Nullable PreDownloadUtil.PreDownloadListener preDownloadListener) {
        preLoadByVideoUrl(videoUrl, -2, preDownloadListener);
    }

    /**
     * Accepts only URLs starting with "http". It skips URLs that have already failed and URLs
     * whose probe is still running, and marks the URL as in progress before starting the Async
     * work.
     */
    private static void preLoadByVideoUrlImp(final String videoUrl, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        if (TextUtils.isEmpty(videoUrl) ||
                !videoUrl.startsWith("http")) {
            //invalid url
            DoveLogUtil.logE(TAG, "preLoadByVideoUrlImp: videoUrl disable return,videoUrl=" + videoUrl);
            return;
        }

        if (sRetryFailVideoUrlSet.contains(videoUrl)) {
            DoveLogUtil.logD(TAG, "preLoadByVideoUrlImp: retryFail return videoUrl=" + videoUrl);
            return;
        }

        if (sPreLoadingByVideoUrlSet.contains(videoUrl)) {
            DoveLogUtil.logD(TAG, "preLoadByVideoUrlImp: is preLoading return videoUrl=" + videoUrl);
            return;
        }
        sPreLoadingByVideoUrlSet.add(videoUrl);

        Async.on(() -> {
            int retryCount = 0;
            final int MAX_RETRY_COUNT = 3;
            DoveUrlInfo doveUrlInfo;
            // Probes up to four times: the first try plus MAX_RETRY_COUNT retries, with a 3000 ms
            // sleep between tries. Trace: a failed try raises retryCount to 1, 2 and 3 with a
            // sleep after each, and the fourth failure raises it to 4, which is greater than 3, so
            // the loop breaks without sleeping.
            for (; ; ) {
                doveUrlInfo = MediaLibUtil.getVideoUrlInfo(videoUrl);
                if (doveUrlInfo.hasMoov) {
                    DoveLogUtil.logD(TAG, "preLoadByVideoUrlImp:  urlPreloadEnable=true url=" + videoUrl);
                    return doveUrlInfo;
                }

                DoveLogUtil.logD(TAG, "preLoadByVideoUrlImp:  retryCount=" + retryCount + " url=" + videoUrl);
                if (++retryCount > MAX_RETRY_COUNT) {
                    break;
                }
                Thread.sleep(3000);
            }
            // Reached only when no probe found a moov box. The URL is then blocked for good, and
            // the last probe result is still returned so the success callback can clear the
            // in-progress mark.
            sRetryFailVideoUrlSet.add(videoUrl);

            return doveUrlInfo;
        }).success(doveUrlInfo -> {
            // Builds a minimal info that holds only the URL and the duration truncated to whole
            // seconds. Files with the moov at the end use mode -1, which preLoadImp turns into a
            // whole-video preload. Other files keep the caller's mode.
            if (doveUrlInfo.hasMoov) {
                DoveVideoInfo doveVideoInfo = new DoveVideoInfo();
                doveVideoInfo.doveVideoUrl = videoUrl;
                doveVideoInfo.duration = (int) doveUrlInfo.durationSeconds;
                if (doveUrlInfo.moovAtEnd) {
                    preLoad(doveVideoInfo, -1, preDownloadListener);
                } else {
                    preLoad(doveVideoInfo, preloadMode, preDownloadListener);
                }
            }
            // Removing the mark on success and on error lets the URL be requested again. Blocked
            // URLs are still filtered by the fail set.
            sPreLoadingByVideoUrlSet.remove(videoUrl);
            DoveLogUtil.logD(TAG, "preLoadByVideoUrlImp: videoInfo=" + doveUrlInfo + " url=" + videoUrl);
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                sPreLoadingByVideoUrlSet.remove(videoUrl);
            }
        }).fireAsync();
    }

    /**
     * Stops quietly, only logging, when the Aliyun player is disabled, when no resource is picked,
     * or when the picked resource has no URL. The listener is not called in these cases.
     */
    private static void preLoadImp(final DoveVideoInfo doveVideoInfo, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        if (!AliyunConfigUtil.canUseAliyunPlayer()) {
            DoveLogUtil.logE(TAG, "preLoadImp: canUseAliyunPlayer=false");
            return;
        }

        DoveVideoResource videoResource = VideoResourcePickV2Util.pickVideoResource(doveVideoInfo);
        if (videoResource == null) {
            DoveLogUtil.logE(TAG, "preLoadImp: no video resource");
            return;
        }

        if (TextUtils.isEmpty(videoResource.video_url)) {
            DoveLogUtil.logE(TAG, "preLoadImp: video resource video_url is empty");
            return;
        }

        int preloadDuration = AliyunConfigUtil.getAliyunPreloadDuration();
        // moov at the end: preload the whole video
        if (-1 == preloadMode) {
            if (doveVideoInfo.duration > 0) {
                preloadDuration = doveVideoInfo.duration + 1;
            }
        }

        DoveLogUtil.logD(TAG, "preLoadImp: preloadDuration=" + preloadDuration);
        // The native library is loaded and the player set up before any player class below is
        // used.
        AliyunPlayerUtil.loadSo();
        AliyunPlayerUtil.setup();
        PreloadConfig preloadConfig = new PreloadConfig();
        preloadConfig.setDuration(preloadDuration);
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoResource.video_url);
        PreloadTask preloadTask = new PreloadTask(urlSource, preloadConfig);
        // Only onCompleted reaches the listener, with the video id, an empty map and the duration.
        // Cancellation and errors are only logged.
        String taskId = MediaLoaderV2.getInstance().addTask(preloadTask, new OnPreloadListener() {
            @Override
            public void onCompleted(String s, String s1) {
                DoveLogUtil.logW(TAG, "preLoadImp: onCompleted taskId=" + s + ",urlOrVid=" + s1);
                if (preDownloadListener != null) {
                    preDownloadListener.onFinish(doveVideoInfo.id, new HashMap<>(), doveVideoInfo.duration);
                }
            }

            @Override
            public void onCanceled(String s, String s1) {
                DoveLogUtil.logW(TAG, "preLoadImp: onCanceled taskId=" + s + ",urlOrVid=" + s1);
            }

            @Override
            public void onError(String s, String s1, ErrorInfo errorInfo) {
                DoveLogUtil.logE(TAG, "preLoadImp: onError taskId=" + s + ",urlOrVid=" + s1 + ",errorCode=" + errorInfo.getCode() + ",errorMsg=" + errorInfo.getMsg() + ",errorExtra=" + errorInfo.getExtra());
            }
        });
        DoveLogUtil.logD(TAG, "preLoadImp: taskId=" + taskId + ",videoUrl=" + videoResource.video_url);
    }

    /**
     * Parsing runs on the handler thread. Empty input returns early. A parse failure is logged and
     * the null result is still passed on to preLoad.
     */
    public static void preLoadByJson(final String json, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(json)) {
                    DoveLogUtil.logE(TAG, "preLoadByJson: TextUtils.isEmpty(json)");
                    return;
                }

                DoveVideoInfo doveVideoInfo = null;
                try {
                    doveVideoInfo = JSON.parseObject(json, DoveVideoInfo.class);
                } catch (Exception e) {
                    DoveLogUtil.logE(TAG, "preLoadByJson: e=" + e);
                }

                preLoad(doveVideoInfo, preloadMode, preDownloadListener);
            }
        });
    }

    @Deprecated
    public static void preLoadByVideoId(final String videoId, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoadByVideoIdImp(videoId, preloadMode, preDownloadListener);
            }
        });
    }

    @Deprecated
    public static void preLoadByVideoUrl(final String videoUrl, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoadByVideoUrlImp(videoUrl, preloadMode, preDownloadListener);
            }
        });
    }

    /**
     * Each call posts another task, so work queued earlier on the handler thread always runs
     * before this preload.
     */
    public static void preLoad(final DoveVideoInfo doveVideoInfo, final int preloadMode, @Nullable final PreDownloadUtil.PreDownloadListener preDownloadListener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                preLoadImp(doveVideoInfo, preloadMode, preDownloadListener);
            }
        });
    }
}
