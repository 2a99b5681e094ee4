package com.alibaba.intl.android.picture.event;

import android.graphics.drawable.Drawable;

/**
 * The result of an image request that succeeded, with control over an animated result.
 */
public interface ImageRequestSuccessEvent {

    String getUrl();

    Drawable getDrawable();

    boolean isAnimatedImageDrawable();

    void setAnimatedLoopListener(AnimatedLoopListener listener);

    void setMaxLoopCount(int maxLoopCount);

    void startAnimated();

    void stopAnimated();
}
