/*
 * Pairs a gif type with the RemoteViews and view-id containers that receive the gif layout in GIF
 * loading.
 */
package com.alibaba.intl.android.notification.load;

import android.util.Pair;
import android.widget.RemoteViews;

import java.util.List;

public class NotificationGifRemoteImage {

    public String gifType;

    public List<Pair<RemoteViews, Integer>> gifPair;

    public NotificationGifRemoteImage(String gifType, List<Pair<RemoteViews, Integer>> gifPair) {
        this.gifType = gifType;
        this.gifPair = gifPair;
    }
}
