/*
 * Forwards tracker monitor events to MonitorTrackInterface as custom events, under the same event
 * name, with the argument map wrapped in a TrackMap.
 */
package android.alibaba.im.common.utils;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.tcms.utils.WxImTracker;

import java.util.Map;

public class WxImTrackImpl implements WxImTracker {
    @Override
    public void monitor(String eventName, Map<String, String> args) {
        MonitorTrackInterface.getInstance().sendCustomEvent(eventName, new TrackMap(args));
    }
}
