/*
 * Base for image requests. Chained setters collect a fixed URL plus a context, placeholder and
 * error resources, a GIF flag and listeners. Subclasses start the request through fetch or into,
 * each of which returns an ImageRequestTicket.
 */
package com.alibaba.intl.android.picture;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.event.ImageRequestListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageRequestBuilder {

    /**
     * Resource id 0 means no resource was chosen; the placeholder and error ids start at it.
     */
    protected static final int INVALID_RES_ID = 0;

    protected Context mContext;

    protected int mPlaceholderResId = INVALID_RES_ID;
    protected int mErrorResId = INVALID_RES_ID;

    protected boolean isAsGif = false;

    protected List<ImageRequestListener> requestListeners;

    private final String url;

    public ImageRequestBuilder(String url) {
        this.url = url;
    }

    public ImageRequestBuilder addListener(ImageRequestListener l) {
        // A null listener is ignored, and the list stays as it was, which may still be null.
        if (l == null) {
            return this;
        }

        if (requestListeners == null) {
            requestListeners = new ArrayList<>();
        }

        // contains compares with equals, so adding the same listener twice keeps a single entry.
        if (!requestListeners.contains(l)) {
            requestListeners.add(l);
        }

        return this;
    }

    public ImageRequestBuilder listener(ImageRequestListener l) {
        // Drops every earlier listener before adding, so this replaces the list rather than
        // appending to it. A null argument leaves the list null.
        requestListeners = null;
        return addListener(l);
    }

    public ImageRequestBuilder asGif(boolean gif) {
        this.isAsGif = gif;
        return this;
    }

    public ImageRequestBuilder error(int resErrorId) {
        this.mErrorResId = resErrorId;
        return this;
    }

    public abstract ImageRequestTicket fetch();

    public String getUrl() {
        return url;
    }

    public abstract ImageRequestTicket into(ImageView imageView);

    public ImageRequestBuilder placeholder(int resId) {
        this.mPlaceholderResId = resId;
        return this;
    }

    public ImageRequestBuilder with(Context mContext) {
        this.mContext = mContext;
        return this;
    }
}
