/*
 * Carries the full context of one pop-layer image request: URL, target view, start time, requested
 * size, corner radius, cache flag, parent group, context and two tags. When the Phenix image
 * loader fires its event, the listener passes all of these and the event to
 * ASPopLayerImageView.onImageSuccess. The fields are final, so one listener serves exactly one
 * request.
 */
package com.alibaba.icbu.alisupplier.poplayer.view;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public final class PopLayerImageListener implements IPhenixListener {
    public final String imageUrl;
    public final ASPopLayerImageView imageView;
    public final long startTime;
    public final int reqWidth;
    public final ViewGroup parentGroup;
    public final Context context;
    public final boolean cacheEnabled;
    public final int reqHeight;
    public final int cornerRadius;
    public final String bizTag;
    public final String sourceKey;

    public PopLayerImageListener(String imageUrl, ASPopLayerImageView imageView, long startTime, int reqWidth,
                          ViewGroup parentGroup, Context context, boolean cacheEnabled, int reqHeight,
                          int cornerRadius, String bizTag, String sourceKey) {
        this.imageUrl = imageUrl;
        this.imageView = imageView;
        this.startTime = startTime;
        this.reqWidth = reqWidth;
        this.parentGroup = parentGroup;
        this.context = context;
        this.cacheEnabled = cacheEnabled;
        this.reqHeight = reqHeight;
        this.cornerRadius = cornerRadius;
        this.bizTag = bizTag;
        this.sourceKey = sourceKey;
    }

    @Override
    public final boolean onHappen(PhenixEvent event) {
        // The event is cast to SuccPhenixEvent without a check, so registering this listener for
        // any other event type throws ClassCastException. The boolean returned is whatever
        // onImageSuccess returns.
        return ASPopLayerImageView.onImageSuccess(imageUrl, imageView, startTime, reqWidth, parentGroup, context,
                cacheEnabled, reqHeight, cornerRadius, bizTag, sourceKey, (SuccPhenixEvent) event);
    }
}
