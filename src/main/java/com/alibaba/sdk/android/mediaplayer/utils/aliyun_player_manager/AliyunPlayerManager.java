/*
 * Creates AliPlayer instances through AliPlayerFactory for callers and caps how many remain
 * tracked by keeping one release listener per created player, in creation order. When a new player
 * pushes the count above the limit from AliyunConfigUtil, the oldest listener is taken off the
 * list and told to release its player. Callers that release a player themselves are expected to
 * hand their listener to removeAliyunPlayer, so the list only counts players that still exist. The
 * same list is shared by every caller through the singleton.
 */
package com.alibaba.sdk.android.mediaplayer.utils.aliyun_player_manager;

import android.content.Context;

import com.alibaba.sdk.android.mediaplayer.utils.AliyunConfigUtil;
import com.alibaba.sdk.android.mediaplayer.utils.AliyunPlayerUtil;
import com.alibaba.sdk.android.mediaplayer.utils.DoveLogUtil;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云播放器管理类
 */
public class AliyunPlayerManager {

    private static final String TAG = AliyunPlayerUtil.class.getSimpleName() + ".AliSourcingMedia";

    // 单例
    private static final AliyunPlayerManager INSTANCE = new AliyunPlayerManager();
    // 已创建播放器缓存列表
    private final List<OnAliyunPlayerReleaseListener> releaseListenerList = new ArrayList<>();

    private AliyunPlayerManager() {
    }

    /**
     * 获取阿里云player实例
     *
     * @param context  Context
     * @param listener 播放器释放监听
     * @return AliPlayer
     */
    public AliPlayer getAliyunPlayer(Context context, OnAliyunPlayerReleaseListener listener) {
        // Either null argument returns null before any player is created or recorded, so callers
        // must check the result.
        if (context == null || listener == null) {
            return null;
        }
        // 创建播放器
        AliPlayer aliPlayer = AliPlayerFactory.createAliPlayer(context);
        // 记录播放器创建listener
        releaseListenerList.add(listener);
        // 如果播放器缓存超过上限，则释放最开始的一个
        int aliyunPlayerMaxSize = AliyunConfigUtil.getAliyunPlayerMaxSize();
        // At most one listener is evicted per call. For example, with a maximum of 3, the fourth
        // call grows the list to 4, removes index 0 and calls its onPlayerRelease, leaving 3
        // entries.
        if (releaseListenerList.size() > aliyunPlayerMaxSize) {
            DoveLogUtil.logW(TAG, "AliyunPlayerManager: maxSize=" + aliyunPlayerMaxSize + ", too many aliyun player, remove one");
            // The list entry is removed before the callback runs, so a listener that calls
            // removeAliyunPlayer from onPlayerRelease finds nothing left to remove.
            releaseListenerList.remove(0).onPlayerRelease();
        }
        return aliPlayer;
    }

    public static AliyunPlayerManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在播放器释放listener中释放播放器后，将其移除管理
     *
     * @param listener 播放器releaseListener
     */
    public void removeAliyunPlayer(OnAliyunPlayerReleaseListener listener) {
        if (listener == null) {
            return;
        }
        // Removal matches by equals; a listener that was never added or was already evicted leaves
        // the list unchanged.
        releaseListenerList.remove(listener);
    }
}
