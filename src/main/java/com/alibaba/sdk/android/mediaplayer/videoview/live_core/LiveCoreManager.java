/*
 * Process-wide singleton cache of playback cores keyed by string, held in a BoundedLinkedHashMap
 * created with a limit of 30 whose eviction callback releases the evicted core. getCore returns
 * the cached core for a key or builds a new one, and in both cases registers the caller's listener
 * on it. removeCore unregisters a listener and, once none remain, releases the core and drops its
 * key. Each getCore should therefore be paired with a removeCore that passes the same listener, or
 * the core stays cached. An empty key gets a generated unique key and a core marked non-reusable.
 */
package com.alibaba.sdk.android.mediaplayer.videoview.live_core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.alibaba.sdk.android.mediaplayer.videoview.live_core.aliyun.AliyunCoreVideoView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LiveCoreManager {
    private static final String TAG = "LiveCoreManager";
    /**
     * When the bounded map evicts an entry, the evicted core is released so its registered
     * listeners receive onCoreRelease.
     */
    private final HashMap<String, BaseCoreVideoView> coreViewMap = new BoundedLinkedHashMap<>(30, (key, value) -> {
        if (value != null) {
            DoveLogUtil.logD(TAG, "onEntryRemovedListener,key=" + key + ",isReuse=" + value.isReuse
                    + ",超过最大数量限制,移除CoreView,并调用onCoreRelease");
            value.onCoreRelease();
        }
    });
    private static final int MAX_CORE_VIEW_COUNT = 30;
    /**
     * Feeds the suffix of generated keys.
     */
    private final AtomicLong noReuseKeySeq = new AtomicLong();

    private static final LiveCoreManager INSTANCE = new LiveCoreManager();

    public static LiveCoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only aliyun_rtc produces a core; for any other type this returns null, and the key
     * assignment in getCore then throws, which its catch turns into a null result.
     */
    @Nullable
    private BaseCoreVideoView genNewCoreVideoView(Context context, DoveLiveInfo liveInfo, OnCoreStateListener listener) {
        if (liveInfo.liveType == DoveLiveType.aliyun_rtc) {
            return new AliyunCoreVideoView(context, liveInfo, listener);
        }
        return null;
    }

    @Nullable
    public BaseCoreVideoView getCore(String key, Context context, DoveLiveInfo liveInfo, OnCoreStateListener listener) {
        try {
            DoveLogUtil.logD(TAG, "getCore,mapSize=" + coreViewMap.size() + ",key = " + key + ", liveInfo = " + liveInfo + ", listener = " + listener);
            // A null or empty key marks the core non-reusable, and the generated key matches no
            // existing entry, so each such call builds its own core.
            boolean isReuse = true;
            if (TextUtils.isEmpty(key)) {
                isReuse = false;
            }
            if (TextUtils.isEmpty(key)) {
                key = genNoReuseKey();
            }

            BaseCoreVideoView view;
            // Both checks are needed because the map may hold a null value for a key; in that case
            // a new core replaces it. A found core keeps its current active listener until start
            // binds the caller's.
            if (coreViewMap.containsKey(key) && coreViewMap.get(key) != null) {
                view = coreViewMap.get(key);
                DoveLogUtil.logD(TAG, "getCore,map 中找到已有的 " + view.getClass().getSimpleName());
            } else {
                DoveLogUtil.logD(TAG, "getCore,isReuse=" + isReuse + ",map 中找不到可以复用的，生成一个新的返回");
                view = genNewCoreVideoView(context, liveInfo, listener);
                view.key = key;
                view.isReuse = isReuse;
                coreViewMap.put(key, view);
            }
            // Registration happens for new and cached cores alike, so each holder is counted once
            // per call.
            view.registerOutRef(listener);
            return view;
        } catch (Throwable e) {
            DoveLogUtil.logE(TAG, "getCore,error e=" + e);
            return null;
        }
    }

    /**
     * Example: two getCore calls with key "a" register L1 and L2. removeCore with L1 leaves L2, so
     * nothing is released. A second call with L2 empties the list, releases the core and removes
     * "a".
     */
    public void removeCore(BaseCoreVideoView coreView, OnCoreStateListener listener) {
        if (coreView == null) return;
        DoveLogUtil.logD(TAG, "removeCore,key=" + coreView.key + ",isReuse=" + coreView.isReuse + ",listener=" + listener);
        coreView.unregisterOutRef(listener);
        //      没有可以复用的，直接删除
        if (coreView.isEmptyOutRef()) {
            DoveLogUtil.logD(TAG, "removeCore,所有的依赖为空,调用 onCoreRelease ,并从 map 中移除");
            coreView.onCoreRelease();
            //          map 中移除
            coreViewMap.remove(coreView.key);
        } else {
            DoveLogUtil.logD(TAG, "removeCore,存在其他依赖,不操作");
        }
    }

    private String genNoReuseKey() {
        // A per-instance sequence number keeps keys distinct even within the same millisecond.
        return "no_reuse_" + System.currentTimeMillis() + "_" + noReuseKeySeq.incrementAndGet();
    }

    /**
     * Checks only key presence; the stored value may still be null.
     */
    public boolean containCoreVideoView(String currentLiveId) {
        return this.coreViewMap.containsKey(currentLiveId);
    }
}
