package com.alibaba.intl.android.picture.listener;

/**
 * Told of network trouble while images are fetched, for the app's monitoring.
 */
public interface ImageNetworkTrackListener {

    /** A url came without a scheme. */
    void trackUrlNoScheme(String url);

    /** A connection failed for good. */
    void trackConnectError(String url, String error);

    /** A connection failed and is being retried. */
    void trackConnectRetry(String url, String error);
}
