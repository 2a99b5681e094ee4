package android.alibaba.support.minitor;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.util.Log;

/**
 * Collects the fields of one business monitor point, then reports them as the custom event
 * "AliMonitor_" + point name, as AliMonitorConfig does for its fixed points.
 */
public class AliMonitorBuilder {

    private static final String TAG = "AliMonitorBuilder";

    private final TrackMap mParams = new TrackMap();

    /**
     * A null value is kept as "null"; a throwable as its class name and message.
     */
    public AliMonitorBuilder add(String key, Object value) {
        String text;
        if (value instanceof Throwable) {
            text = value.getClass().getName() + ": " + ((Throwable) value).getMessage();
        } else {
            text = String.valueOf(value);
        }
        mParams.put(key, text);
        return this;
    }

    public void sendBusinessCommitEvent(String point) {
        Log.i(TAG, point + " " + mParams);
        MonitorTrackInterface.getInstance().sendCustomEvent("AliMonitor_" + point, mParams);
    }
}
