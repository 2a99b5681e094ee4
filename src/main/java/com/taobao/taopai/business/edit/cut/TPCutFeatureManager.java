package com.taobao.taopai.business.edit.cut;

import android.view.View;

import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.media.MediaPlayer2;

/**
 * The cut tab's state: the kept part of the video, from the start point to the end point in
 * milliseconds, and the play position. The kept part starts as the whole video.
 */
public class TPCutFeatureManager {

    private final CutFeatureFragment fragment;
    private final View root;
    private final EditorModel model;
    private long videoStartPoint;
    private long videoEndPoint = -1;
    private long currentTime;

    public TPCutFeatureManager(CutFeatureFragment fragment, View root, EditorModel model) {
        this.fragment = fragment;
        this.root = root;
        this.model = model;
    }

    /**
     * The player's state changed: the kept part ends at the video's end until it is set.
     */
    public void onTimelineChanged(MediaPlayer2 player) {
        if (videoEndPoint < 0 && model != null) {
            int duration = model.getTimeline().getDurationMillis();
            if (duration > 0) {
                videoEndPoint = duration;
            }
        }
    }

    /**
     * Playing past the end starts again at the start point.
     */
    public void onPrimaryCompletion() {
        if (model != null) {
            model.getTimeline().seekToMillis((int) videoStartPoint);
        }
    }

    public void onTimeChanged(long currentTimeMillis) {
        this.currentTime = currentTimeMillis;
    }

    public long getTimeline() {
        return currentTime;
    }

    public long getVideoStartPoint() {
        return videoStartPoint;
    }

    public long getVideoEndPoint() {
        return Math.max(0, videoEndPoint);
    }
}
