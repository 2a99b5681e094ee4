/*
 * Provides custom monitor event hooks, with or without sampling, plus a monitor call that takes a
 * map. Each method has an empty body, so events are sent only by an override in the instance found
 * through the BaseInterface lookup.
 */
package android.alibaba.track.base;

import android.alibaba.track.base.model.TrackMap;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

/**
 * @description: Monitor自定义事件
 */

public abstract class MonitorTrackInterface extends BaseInterface {

    /**
     * Lazily filled cache of the looked-up instance.
     */
    private static MonitorTrackInterface sInstance;

    public static MonitorTrackInterface getInstance() {
        // If the lookup returns null, the cache stays null and the next call looks up again.
        if (sInstance == null) {
            sInstance = BaseInterface.getInterfaceInstance(MonitorTrackInterface.class);
        }
        return sInstance;
    }

    /**
     * @param eventId
     * @param params
     */
    public void sendCustomEventWithSampling(String eventId, TrackMap params) {

    }

    /**
     * @param eventId
     * @param params
     */
    public void sendCustomEvent(String eventId, TrackMap params) {

    }

    /**
     * 参考usertrack 设计予以支出， 兼容
     *
     * @param arg
     * @param param usertrace相同维度参数信息
     */
    public void sendMotuMonitor(String arg, Map<String, Object> param) {

    }
}
