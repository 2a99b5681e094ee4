package com.alibaba.sdk.android.mediaplayer.videoview;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Plays a live FLV stream through the same engine as play-back when the Aliyun player can't be
 * used; the live scenario of the init params selects the live mode.
 */
public class TBLiveSimpleVideoView extends TBVideoView {

    public TBLiveSimpleVideoView(@NonNull Context context) {
        super(context);
    }
}
