package android.alibaba.track.base.callback.business;

import android.alibaba.track.base.model.TrackMap;

/**
 * 每次上报埋点时回调，业务方可以旁路观察上报的事件
 */
public interface ITrackAspectCallback {

    /**
     * @param eventId    事件类型，例如 2101 表示点击
     * @param pageName   页面名
     * @param eventName  事件名
     * @param properties 事件参数
     */
    void onTrackEvent(int eventId, String pageName, String eventName, TrackMap properties);
}
