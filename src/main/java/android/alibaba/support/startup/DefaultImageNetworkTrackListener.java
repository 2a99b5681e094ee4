/*
 * Forwards image-loading tracking callbacks to the app's tracking singletons. Large-image-length
 * reports go to the monitor tracker as custom events, and other custom events go to the business
 * tracker, with the string map wrapped in a TrackMap each time.
 */
package android.alibaba.support.startup;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;

import java.util.Map;

public class DefaultImageNetworkTrackListener implements ImageNetworkTrackListener {

    @Override
    public void trackLargeImageLength(String s, Map<String, String> map) {
        MonitorTrackInterface trackInterface = MonitorTrackInterface.getInstance();
        // When the tracker singleton is unavailable, the event is dropped silently;
        // trackCustomEvent behaves the same way.
        if (trackInterface != null) {
            trackInterface.sendCustomEvent(s, new TrackMap(map));
        }
    }

    @Override
    public void trackCustomEvent(String s, Map<String, String> map) {
        BusinessTrackInterface instance = BusinessTrackInterface.getInstance();
        if (instance != null) {
            instance.onCustomEvent(s, new TrackMap(map));
        }
    }

    @Deprecated
    public void trackUrlNoScheme(String urlWithoutScheme) {
    }
}
