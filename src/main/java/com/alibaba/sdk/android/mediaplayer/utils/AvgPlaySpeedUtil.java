package com.alibaba.sdk.android.mediaplayer.utils;

import com.alibaba.sdk.android.mediaplayer.model.PlaySpeed;

import java.util.ArrayList;
import java.util.List;

/** Average play speed over the marked spans, weighted by the play time of each span. */
public class AvgPlaySpeedUtil {
    private final List<PlaySpeed> mPlaySpeeds = new ArrayList<>();

    public synchronized void markPlaySpeed(PlaySpeed playSpeed) {
        if (playSpeed != null) {
            mPlaySpeeds.add(playSpeed);
        }
    }

    /** 1.0 while no span has any length. */
    public synchronized float getAvgPlaySpeed() {
        double weighted = 0;
        long total = 0;
        for (PlaySpeed playSpeed : mPlaySpeeds) {
            long span = playSpeed.getEndTime() - playSpeed.getStartTime();
            if (span > 0) {
                weighted += span * (double) playSpeed.getPlaySpeed();
                total += span;
            }
        }
        return total > 0 ? (float) (weighted / total) : 1.0f;
    }
}
