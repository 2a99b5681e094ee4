package com.alibaba.intl.android.picture.loader.impl;

import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import com.alibaba.intl.android.picture.ImageRequestTicket;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.Target;

/**
 * Ticket of a Glide request: holds the target the request was put into, or nothing when the
 * request never started.
 */
public class GlideRequestTicket extends ImageRequestTicket {

    public Object targetObject;

    @Override
    public boolean cancel() {
        if (!(targetObject instanceof Target)) {
            return false;
        }
        Target<?> target = (Target<?>) targetObject;
        Request request = target.getRequest();
        boolean running = request != null && !request.isComplete() && !request.isCleared();
        Glide.with(ImageLoaderRuntime.getApplication()).clear(target);
        return running;
    }
}
