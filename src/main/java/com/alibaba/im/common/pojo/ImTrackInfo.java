package com.alibaba.im.common.pojo;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

/**
 * What a card request is tracked with: where it came from, the card type and the message id.
 */
public class ImTrackInfo {
    @Nullable
    public final TrackFrom trackFrom;
    public int cardType;
    public String msgId;

    public ImTrackInfo(@Nullable TrackFrom trackFrom) {
        this.trackFrom = trackFrom;
    }

    public ImTrackInfo(String from) {
        this(new TrackFrom(from));
    }
}
