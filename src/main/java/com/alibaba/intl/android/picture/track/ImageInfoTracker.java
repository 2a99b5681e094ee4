package com.alibaba.intl.android.picture.track;

/**
 * Receives the record of each finished image request.
 */
public interface ImageInfoTracker {

    void onSuccess(TrackInfo trackInfo);

    void onError(TrackInfo trackInfo);
}
