/*
 * Decides whether to send an SSR page request early and tracks that request so a later real page
 * request can reuse its result. `startEarlySSRPagePrefetch` checks UC support, the keep-alive
 * value, the host whitelist and the UC early config. It then calls `updateEarlyRequestStartInfo`
 * to record the URL and start time, and fires an `SSRPageEarlyNetwork` request. A caller hands the
 * early request's callback to `updateEarlyRequestCall`, which stores it and schedules its removal.
 * When the real request arrives, `mergeRealRequestCall` passes its callback to the stored early
 * callback. All shared state is guarded by the instance monitor, including the cleanup task.
 */
package android.alibaba.support.hybird.ssrpage.core.prefetch;

import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageEarlyRequestTrackInfo;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageMonitor;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.alibaba.support.hybird.ssrpage.core.SSRPageIndexManager;
import android.alibaba.support.hybird.ssrpage.core.interceptor.SSRPageEarlyNetworkCallback;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.support.util.LogUtil;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.SystemClock;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.packageapp.zipapp.utils.ZCacheResourceWrapper;
import android.text.TextUtils;

import anetwork.channel.interceptor.Callback;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.taobao.zcache.ResourceRequest;
import com.taobao.zcache.ResourceResponse;
import com.taobao.zcache.ResourceResponseCallback;
import com.taobao.zcache.ZCache;
import com.taobao.zcache.model.ZCacheResourceResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 对提前预下发的一些判断逻辑
 */
public class SSRPageEarlyManager {
    /**
     * Margin subtracted from the keep-alive window when deciding whether an earlier request can
     * still be reused.
     */
    private static long KEEP_ALIVE_BUFFER_TIME = 1000;
    private String mEarlyUrl = null;
    /**
     * Replaced by every recorded start. It is also passed to the stored callback and sets the
     * cleanup delay.
     */
    private long mKeepAliveDurationMs = 5000;
    /**
     * Null until `updateEarlyRequestCall` stores a callback. It is reset when a new early request
     * is recorded and when the cleanup task fires.
     */
    private SSRPageEarlyNetworkCallback mEarlyRequestCallback;
    private static String TAG = "SSRPageEarlyManager";
    /**
     * An `elapsedRealtime` value; 0 means no early request has been recorded.
     */
    private long mStartPrefetchEarlyUrlTimePoint;
    private ScheduledExecutorService scheduledExecutor = null;
    private ScheduledFuture<?> unusedFuture = null;
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully built instance.
     */
    private static volatile SSRPageEarlyManager mInstance = null;
    private SSRPageEarlyRequestTrackInfo mEarlyRequestTrackInfo;
    /**
     * Milliseconds to wait for ZCache to answer.
     */
    private static long ZCACHE_RESPONSE_TIMEOUT = 20;

    private SSRPageEarlyManager() {
        // A single thread, so cleanup tasks run one at a time.
        this.scheduledExecutor = new ScheduledThreadPoolExecutor(1);
    }

    private void clearUnusedFuture() {
        // Cancels only a task that has not yet run, interrupting it if it is running.
        if (unusedFuture != null && !unusedFuture.isDone()) {
            SSRPageLogUtil.d(TAG, "clearUnusedFuture");
            unusedFuture.cancel(true);
        }
    }

    /**
     * Returns true only if ZCache reports success within 20 ms.
     */
    private static boolean detectZCache(String url) {
        final ZCacheResourceWrapper zCacheResourceWrapper = new ZCacheResourceWrapper();
        ResourceRequest zCacheRequest = new ResourceRequest(url);
        final CountDownLatch cdl = new CountDownLatch(1);
        try {
            ZCache.getResource(zCacheRequest, new ResourceResponseCallback() {
                @Override
                public void finish(ResourceResponse zCacheResourceResponse) {
                    try {
                        zCacheResourceWrapper.wrapZCacheResourceResponse(zCacheResourceResponse);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    cdl.countDown();
                }
            });
            // The await result is ignored. After a timeout the wrapper is read in whatever state
            // it has reached, and an interrupt or a ZCache exception is caught below.
            cdl.await(ZCACHE_RESPONSE_TIMEOUT, TimeUnit.MILLISECONDS);
        }catch(Throwable e) {
            SSRPageLogUtil.e(TAG, e.toString());
        }
        ZCacheResourceResponse zCacheResourceResponse = zCacheResourceWrapper.zCacheResourceResponse;
        // A null response counts as a miss, so the caller goes on to prefetch.
        return zCacheResourceResponse != null ? zCacheResourceResponse.isSuccess : false;
    }

    public static SSRPageEarlyManager getInstance() {
        if (mInstance == null) {
            synchronized (SSRPageEarlyManager.class) {//保证SSRPageEarlyManager的初始化是线程安全的
                if (mInstance == null) {
                    mInstance = new SSRPageEarlyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces any pending cleanup. For example, with a 5000 ms keep-alive, the stored callback is
     * dropped 6000 ms after it is stored.
     */
    private void startUnusedFuture() {
        clearUnusedFuture();
        unusedFuture = scheduledExecutor.schedule(() -> {
            try {
                // Locks the same monitor as the synchronized methods, so the reset cannot
                // interleave with a merge or an update.
                synchronized (SSRPageEarlyManager.this) {
                    mEarlyRequestCallback = null;
                }
                SSRPageLogUtil.d(TAG, "clear the mEarlyRequestCallback");
            } catch (Throwable e) {
                //catch所有异常，无需把异常抛到调用方
                LogUtil.w(TAG, e.toString());
            }
        }, mKeepAliveDurationMs + 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 提前request真正发出的回调网络结果注册完整请求
     */
    synchronized public boolean mergeRealRequestCall(String realUrl, Callback callback) {
        // Both URLs must be non-empty. Their `getRealKey` keys must match ignoring case, and a
        // callback must still be stored; otherwise this returns false.
        if(TextUtils.isEmpty(mEarlyUrl) || TextUtils.isEmpty(realUrl)) {
            return false;
        }
        String mEarlyUrlKey = SSRPageUtil.getRealKey(mEarlyUrl);
        String mRealUrlKey = SSRPageUtil.getRealKey(realUrl);
        SSRPageLogUtil.d(TAG, "mEarlyUrlKey:" + mEarlyUrlKey);
        SSRPageLogUtil.d(TAG, "mRealUrlKey:" + mRealUrlKey);
        if(!mEarlyUrlKey.equalsIgnoreCase(mRealUrlKey)) {
            SSRPageLogUtil.d(TAG, "update realRequestCallback failed 1");
            return false;
        }
        if(mEarlyRequestCallback == null) {
            SSRPageLogUtil.d(TAG, "update realRequestCallback failed 2");
            return false;
        }
        // Whether the merge succeeds is decided by the stored callback, which also receives the
        // tracking info of the current early request.
        return mEarlyRequestCallback.mergeRealRequestCallback(callback, mEarlyRequestTrackInfo);
    }

    /**
     * 发起提前下发请求
     *
     * @param earlyUrlBeforeRoute 网络地址
     * @param keepAliveDurationMs 数据保护时长
     * @param scene 场景
     * @return 返回最终的一次请求网络地址
     */
    synchronized public String startEarlySSRPagePrefetch(String earlyUrlBeforeRoute, long keepAliveDurationMs, String scene) {
        // Every early exit returns the input URL unchanged and starts nothing.
        if(!WVCore.getInstance().isUCSupport()) {
            SSRPageLogUtil.d(TAG, "uc is not init");
            return earlyUrlBeforeRoute;
        }
        if (keepAliveDurationMs <= 0) {
            SSRPageLogUtil.d(TAG, "keepAliveDurationMs must be greater that 0");
            return earlyUrlBeforeRoute;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(earlyUrlBeforeRoute);
        }catch (Exception e) {
            SSRPageLogUtil.d(TAG, e.toString());
        }
        if(uri == null) {
            return earlyUrlBeforeRoute;
        }

        String host = uri.getHost();
        boolean prefetchEnable = false;
        //获取当前host是否在白名单中获取不到，直接退出该gc预下发请求
        if (!TextUtils.isEmpty(host) && UCWebViewControl.getInstance().isInSSRPageWhiteList(host)) {
            SSRPageLogUtil.d(TAG, "current host in ssrpage white list");
            //获取uc下发预下载的配置，是否需要gc做预下发
            int ucEarlyConf = UCWebViewControl.getInstance().getSSRPageEarlyConfig();
            // Config 1 prefetches only URLs that the SSR page index matches, 2 turns prefetch off,
            // and 0 or any other value turns it on.
            switch (ucEarlyConf) {
                case 1:
                    //根据ssrpage索引匹配路由
                    prefetchEnable = SSRPageIndexManager.getInstance().match(earlyUrlBeforeRoute) != null;
                    break;
                case 2:
                    prefetchEnable = false;
                    break;
                case 0:
                default:
                    //直接默认预下发
                    prefetchEnable = true;
                    break;
            }
        }
        if(!prefetchEnable) {
            SSRPageLogUtil.d(TAG, "SSRPage Early is disabled");
            return earlyUrlBeforeRoute;
        }
        // The scene is used only in the log line below.
        scene = TextUtils.isEmpty(scene) ? "Default" : scene;
        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                String.format("start handleEarlyPrefetch, url is %s from %s scene, keepAliveDuration is %s", earlyUrlBeforeRoute,
                        scene, keepAliveDurationMs));
        // For hosts on the ZCache-detect list, the decision runs on a background queue and no
        // request is sent when ZCache already holds the URL. This method returns before that
        // decision, so it returns the requested URL.
        if(UCWebViewControl.getInstance().isInSSRPageDetectZCacheWhiteList(host)) {
            // Runs on the database queue. It takes the instance monitor for the start-and-send
            // step, because that step touches the same fields as the synchronized methods.
            Async.on(() -> {
                if(!detectZCache(earlyUrlBeforeRoute)) {
                    SSRPageLogUtil.d(TAG, "detect no zcache");
                    synchronized (SSRPageEarlyManager.this) {
                        if(updateEarlyRequestStartInfo(earlyUrlBeforeRoute, keepAliveDurationMs)) {
                            SSRPageLogUtil.d(TAG, "start new the early request");
                            new SSRPageEarlyNetwork(earlyUrlBeforeRoute);
                            mEarlyRequestTrackInfo = SSRPageEarlyRequestTrackInfo.build(earlyUrlBeforeRoute);
                            SSRPageMonitor.sendEarlyRequestTrack(mEarlyRequestTrackInfo);
                        }
                    }
                }else{
                    SSRPageLogUtil.d(TAG, "detect zcache, stop prefetch");
                }
                return null;
            }).fire(Queues.obtainDatabaseQueue());
            return earlyUrlBeforeRoute;
        } else {
            // If the previous request can still be reused, no new request is sent.
            if(updateEarlyRequestStartInfo(earlyUrlBeforeRoute, keepAliveDurationMs)) {
                SSRPageLogUtil.d(TAG, "start new the early request");
                new SSRPageEarlyNetwork(earlyUrlBeforeRoute);
                mEarlyRequestTrackInfo = SSRPageEarlyRequestTrackInfo.build(earlyUrlBeforeRoute);
                SSRPageMonitor.sendEarlyRequestTrack(mEarlyRequestTrackInfo);
            }
        }
        // This is the URL just recorded, or, when a matching earlier request was reused, the
        // earlier stored URL whose key matched.
        return mEarlyUrl;
    }
    /**
     * The URL's key must match the stored early URL's key. The callback must be an
     * `SSRPageEarlyNetworkCallback`, otherwise the cast throws. Storing it restarts the cleanup
     * timer.
     */
    synchronized public void updateEarlyRequestCall(String url, Callback callback) {
        if(TextUtils.isEmpty(mEarlyUrl) || TextUtils.isEmpty(url)) {
            return;
        }
        String mEarlyUrlKeyBeforeRoute = SSRPageUtil.getRealKey(mEarlyUrl);
        String mEarlyUrlKeyInNetwork = SSRPageUtil.getRealKey(url);
        SSRPageLogUtil.d(TAG, "mEarlyUrlKeyBeforeRoute:" + mEarlyUrlKeyBeforeRoute);
        SSRPageLogUtil.d(TAG, "mEarlyUrlKeyInNetwork:" + mEarlyUrlKeyInNetwork);
        if(!mEarlyUrlKeyBeforeRoute.equalsIgnoreCase(mEarlyUrlKeyInNetwork)) {
            return;
        }
        SSRPageEarlyNetworkCallback earlyRequestCallback = (SSRPageEarlyNetworkCallback)callback;
        earlyRequestCallback.setKeepDataValidTimeMs(mKeepAliveDurationMs);
        mEarlyRequestCallback = earlyRequestCallback;
        SSRPageLogUtil.d(TAG, "save the mEarlyRequestCallback");
        startUnusedFuture();
    }

    /**
     * 将提前请求。发出的请求地址保存下来
     * @param url 提前请求的地址
     * @param mKeepAliveDurationMs 数据保护时长
     */
    synchronized public boolean updateEarlyRequestStartInfo(String url, long mKeepAliveDurationMs) {
        // The parameter shadows the field, so `this.mKeepAliveDurationMs` below is the window of
        // the previously recorded request. A request is reused only when the key matches, a
        // callback is stored and not exhausted, and less than the old window minus 1000 ms has
        // passed since it started.
        if (!TextUtils.isEmpty(mEarlyUrl)) {
            String mEarlyUrlKeyOld = SSRPageUtil.getRealKey(mEarlyUrl);
            String mEarlyUrlKeyNew = SSRPageUtil.getRealKey(url);
            SSRPageLogUtil.d(TAG, "mEarlyUrlKeyOld:" + mEarlyUrlKeyOld);
            SSRPageLogUtil.d(TAG, "mEarlyUrlKeyNew:" + mEarlyUrlKeyNew);
            if (mEarlyUrlKeyOld.equalsIgnoreCase(mEarlyUrlKeyNew)) {
                if (mEarlyRequestCallback != null && !mEarlyRequestCallback.hasExceededMaximumUsageCount()) {
                    SSRPageLogUtil.d(TAG, "mEarlyRequestCallback is not null");
                    long currentTimePoint = SystemClock.elapsedRealtime();
                    // For example, with a 5000 ms window, a request started 3000 ms ago gives 3000
                    // − 4000 < 0, so it is reused and this returns false; after 4500 ms, 4500 −
                    // 4000 > 0, so a new one is recorded.
                    long earlyRequestAlreadyReqTimePoint = currentTimePoint - mStartPrefetchEarlyUrlTimePoint;
                    if(mStartPrefetchEarlyUrlTimePoint > 0
                            && this.mKeepAliveDurationMs > 0
                            && earlyRequestAlreadyReqTimePoint > 0
                            && (earlyRequestAlreadyReqTimePoint - (this.mKeepAliveDurationMs - KEEP_ALIVE_BUFFER_TIME)) < 0) {
                        SSRPageLogUtil.d(TAG, "can use the previous early request");
                        return false;
                    }
                }
            }

        }
        // Recording a new request drops the old callback and cancels its cleanup; the callback for
        // the new request arrives later through `updateEarlyRequestCall`.
        mEarlyUrl = url;
        mEarlyRequestCallback = null;
        this.mKeepAliveDurationMs = mKeepAliveDurationMs;
        mStartPrefetchEarlyUrlTimePoint = SystemClock.elapsedRealtime();
        clearUnusedFuture();
        SSRPageLogUtil.d(TAG, "save the EarlyRequestStartInfo");
        return true;
    }


    /**
     * Uses a 5000 ms keep-alive.
     */
    public synchronized String startEarlySSRPagePrefetch(String earlyUrlBeforeRoute, String scene) {
        return startEarlySSRPagePrefetch(earlyUrlBeforeRoute, 5 * 1000, scene);
    }
}
