package com.alibaba.intl.android.picture;

/**
 * Handle on a started image request, returned by {@link ImageRequestBuilder#fetch()} and
 * {@link ImageRequestBuilder#into(android.widget.ImageView)}.
 */
public abstract class ImageRequestTicket {

    /**
     * Stops the request if it is still running.
     *
     * @return whether a running request was cancelled
     */
    public abstract boolean cancel();
}
