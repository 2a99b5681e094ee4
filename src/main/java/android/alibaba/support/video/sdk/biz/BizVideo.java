package android.alibaba.support.video.sdk.biz;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.video.sdk.api.ApiVideo;
import android.alibaba.support.video.sdk.api.ApiVideo_ApiWorker;
import android.alibaba.support.video.sdk.pojo.VideoDefinition;
import android.alibaba.support.video.sdk.pojo.VideoInfoData;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.routes.AliSourcingSupportStrategySolution;
import com.taobao.avplayer.DWEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import movie.taobao.com.videocache.manager.VideoCacheManager;
import movie.taobao.com.videocache.manager.VideoPreloadManager;

/**
 * Resolves video ids into playable URLs and starts caching those videos ahead of playback. A
 * strategy object supplies the codec choice and the definition priority list. ApiVideo sends these
 * with the id, and successful responses are kept in an in-memory map keyed by video id. Preloading
 * runs only when an AB bucket is "on". It reuses cached responses, parses them into VideoInfoData,
 * picks one URL per video by codec, and passes it to VideoPreloadManager. Each preload attempt
 * also sends tracking events. All callers share one instance through getInstance.
 */
public class BizVideo {

    private static final String TAG = "BizVideo";

    private BizVideo() {
    }

    public static BizVideo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Cache of successful raw responses keyed by video id. preloadVideoById and putIdAndVideoUrl
     * write to it, and getVideoUrlById reads from it. Nothing in this class removes entries.
     */
    private Map<String, MtopResponseWrapper> mVideoId2UrlMap = new HashMap<>();

    ApiVideo apiVideo = new ApiVideo_ApiWorker();

    /**
     * @param id 媒体id
     * @return 接口返回值，失败时为null
     */
    public MtopResponseWrapper queryVideoUrls(String id) {
        // A new strategy object is made on each call, so the codec flag and definition list
        // reflect the current strategy every time.
        final AliSourcingSupportStrategySolution solution = new AliSourcingSupportStrategySolution();
        final boolean isH265 = solution.isH265();
        String[] urls = solution.pickUrl();
        // Joins the priority list with '#'. For example, {"x", "y"} first builds "#x#y", and
        // deleting the first char gives "x#y". An empty array leaves an empty string.
        final StringBuilder formats = new StringBuilder();
        for (String s : urls) {
            formats.append("#").append(s);
        }
        //移掉开头的#号
        if (formats.length() > 0) {
            formats.deleteCharAt(0);
        }

        MtopResponseWrapper mtopResponseWrapper;
        try {
            // The network-speed argument is always "0". The codec is "h265" when the strategy
            // prefers H.265, and "h264" otherwise.
            mtopResponseWrapper = apiVideo.queryVideoUrls(id,
                    DWEnvironment.VERSION,
                    "0",
                    isH265 ? "h265" : "h264",
                    formats.toString());
            // Only a non-null response with API success is returned. A failed response or a thrown
            // MtopException both end in null.
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                return mtopResponseWrapper;
            }
        } catch (MtopException e) {
        }

        return null;
    }


    /**
     * Sends the same request as queryVideoUrls, but returns the response data parsed into
     * VideoInfoData. It returns null on API failure or on any MtopException, including one raised
     * while parsing.
     */
    public VideoInfoData queryVideoUrlsPorjo(String id) {
        final AliSourcingSupportStrategySolution solution = new AliSourcingSupportStrategySolution();
        final boolean isH265 = solution.isH265();
        String[] urls = solution.pickUrl();
        final StringBuilder formats = new StringBuilder();
        for (String s : urls) {
            formats.append("#").append(s);
        }
        //移掉开头的#号
        if (formats.length() > 0) {
            formats.deleteCharAt(0);
        }

        MtopResponseWrapper mtopResponseWrapper;
        try {
            mtopResponseWrapper = apiVideo.queryVideoUrls(id,
                    DWEnvironment.VERSION,
                    "0",
                    isH265 ? "h265" : "h264",
                    formats.toString());
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                return mtopResponseWrapper.parseResponseDataAsObject(VideoInfoData.class);
            }
        } catch (MtopException e) {
        }

        return null;
    }

    /**
     * Returns the URL of the first definition whose name matches the codec preference. With H.265
     * on, that is a name containing "265". Otherwise it is a name without it. For example, with
     * ["a_264", "b_265"] and H.265 on, b_265's URL is returned.
     */
    public String pickUrl(List<VideoDefinition> videoDefinitions) {
        final boolean isH265 = new AliSourcingSupportStrategySolution().isH265();

        for (VideoDefinition videoDefinition : videoDefinitions) {
            if (videoDefinition == null) {
                continue;
            }
            String definition = videoDefinition.getDefinition();
            // Null entries are skipped, but an entry with an empty or null definition stops the
            // search and returns null.
            if (TextUtils.isEmpty(definition)) {
                return null;
            }
            if (isH265) {
                if (definition.contains("265")) {
                    return videoDefinition.getVideoUrl();
                }
            } else {
                if (!definition.contains("265")) {
                    return videoDefinition.getVideoUrl();
                }
            }
        }

        return null;
    }



    /**
     * With no referring page, tracking events are recorded under the page name "default".
     */
    public void preloadVideoById(List<String> videoIdList) {
        preloadVideoById(videoIdList, null);
    }

    /**
     * @param videoIdList 视频id列表
     */
    public void preloadVideoById(final List<String> videoIdList, final String referPageName) {
        if (videoIdList == null || videoIdList.isEmpty()) {
            return;
        }

        //AB控制是否提前预缓存
        String nodeBucket = ABTestInterface.getInstance().getBucket("ASCVideo", "video_preload");
        // The bucket must equal "on", ignoring case. Any other value, or null, returns before any
        // tracking or network work.
        if (!"on".equalsIgnoreCase(nodeBucket)) {
            return;
        }
        // One "begin" event is sent per call, on the calling thread, before the background work
        // starts.
        trackPreload(referPageName, "begin");

        // The loop runs on the network queue, so this method returns at once. The ids are handled
        // one after another.
        Async.on(() -> {
            for (String videoId : videoIdList) {
                Log.e(TAG, "sdlu video preloadVideoById: begin");
                // A cached response skips the network request and records a "cached" event
                // instead.
                MtopResponseWrapper mtopResponseWrapper = mVideoId2UrlMap.get(videoId);
                if (mtopResponseWrapper == null) {
                    mtopResponseWrapper = queryVideoUrls(videoId);
                } else {
                    trackPreload(referPageName, "cached");
                }
                String videoUrl = null;
                 if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                    // Stores every successful response, fetched or cached, so later calls for the
                    // same id skip the query.
                    mVideoId2UrlMap.put(videoId, mtopResponseWrapper);
                    try {
                        VideoInfoData videoInfoData = mtopResponseWrapper.parseResponseDataAsObject(VideoInfoData.class);
                        if (videoInfoData == null) {
                            Log.e(TAG, "sdlu video preloadVideoById videoInfoData is null");
                            // If parsing yields no data, this id gets no preload and the loop
                            // moves to the next id.
                            continue;
                        }

                        videoUrl = pickUrl(videoInfoData.getVideoDefinitionMap());
                    } catch (MtopException e) {
                        e.printStackTrace();
                    }
                }
                if (mtopResponseWrapper == null) {
                    Log.e(TAG, "sdlu video preloadVideoById: videoUrl is empty");
                    continue;
                }

                preloadVideoByVideoUrl(videoUrl);
            }
            return null;
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Any exception from cancelling is caught here, so callers never receive one.
     */
    public void cancelAllPreload() {
        try {
            VideoPreloadManager.getInstance().cancelAll();
        } catch (Exception e) {
            //hide exception, don't throw.
        }
    }

    /**
     * Wraps the single URL in a list because VideoPreloadManager.preload takes a list.
     */
    public void preloadVideoByVideoUrl(String videoUrl){
        List<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        VideoPreloadManager.getInstance().preload(videoUrlList);
        Log.e(TAG, "sdlu video preloadVideoById: end" + videoUrl);
    }


    public void putIdAndVideoUrl(String id, MtopResponseWrapper mtopResponseWrapper) {
        mVideoId2UrlMap.put(id, mtopResponseWrapper);
    }

    public MtopResponseWrapper getVideoUrlById(String id) {
        return mVideoId2UrlMap.get(id);
    }

    /**
     * Clears the video cache manager's storage synchronously. The id-to-response map is left
     * untouched.
     */
    public void clearCacheSync() {
        VideoCacheManager.getInstance().clearCacheSync();
    }

    /**
     * A null or empty page name is recorded as "default". The value argument carries the step
     * result, such as "begin" or "cached".
     */
    private void trackPreload(String referPageName, String value) {
        BusinessTrackInterface.getInstance().onCustomEvent(
                TextUtils.isEmpty(referPageName) ? "default" : referPageName,
                "ASCVideo",
                new TrackMap("ASCBusinessScene", "preload")
                        .addMap("ASCBusinessStep", "tryPreload")
                        .addMap("ASCBusinessValue", value)
        );
    }

    /**
     * The instance is created once, during class initialization on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final BizVideo INSTANCE = new BizVideo();
    }
}
