package com.alibaba.intl.android.picture.event;

/**
 * Told how an image request built by an ImageRequestBuilder ended.
 */
public interface ImageRequestListener {

    boolean onImageRequestSuccess(ImageRequestSuccessEvent event);

    boolean onImageRequestFail(ImageRequestFailEvent event);
}
