/*
 * Ties one image URL to the RemoteViews targets, by view id, that receive it, plus the downloaded
 * bitmap and a large-image flag.
 */
package com.alibaba.intl.android.notification.load;

import android.graphics.Bitmap;
import android.util.Pair;
import android.widget.RemoteViews;

import java.util.Arrays;
import java.util.List;

public class NotificationRemoteImage {

    Bitmap bitmap;

    String url;

    List<Pair<RemoteViews, Integer>> list;

    public boolean isLargeImage;

    public NotificationRemoteImage(String url, Pair<RemoteViews, Integer>... pairs) {
        this.url = url;
        // Fixed-size list backed by the varargs array.
        this.list = Arrays.asList(pairs);
    }

    public void setLargeImage(boolean isLargeImage) {
        this.isLargeImage = isLargeImage;
    }
}
