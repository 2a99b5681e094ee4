package com.alibaba.intl.android.picture.event;

/**
 * The result of an image request that failed.
 */
public interface ImageRequestFailEvent {

    String getUrl();

    int getResultCode();

    int getHttpCode();

    String getHttpMessage();
}
