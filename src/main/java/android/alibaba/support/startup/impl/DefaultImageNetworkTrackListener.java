/*
 * Reports image network events: URLs lacking a scheme go to AliMonitorConfig, while connection
 * errors and retries become custom business tracking events carrying the url and error.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.intl.android.picture.listener.ImageNetworkTrackListener;

/**
 * 图片网络监控，包括连接、网络异常
 */
public class DefaultImageNetworkTrackListener implements ImageNetworkTrackListener {
    @Override
    public void trackUrlNoScheme(String url) {
        AliMonitorConfig.noScheme(url);
    }

    @Override
    public void trackConnectError(String url, String error) {
        TrackMap map = new TrackMap();
        // Connect errors add url and error only when they are non-empty, so the event may carry an
        // empty map.
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(error)) {
            map.put("error", error);
        }
        BusinessTrackInterface.getInstance().onCustomEvent("connectError", map);
    }

    @Override
    public void trackConnectRetry(String url, String error) {
        TrackMap map = new TrackMap();
        // Retries put both values unconditionally, including null or empty ones.
        map.put("url", url);
        map.put("error", error);
        BusinessTrackInterface.getInstance().onCustomEvent("networkErrorRetry", map);
    }
}
