/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.module.seekLine): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Intent;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public class SeekLineLayout {
    private boolean mAutoPlay;
    private Object mSeekTimelineCallback;
    private boolean mTargetPlaying;

    public void setAutoPlay(boolean p0) {
        this.mAutoPlay = p0;
    }

    public Object getRightProgress(boolean p0) {
        return null;
    }

    public Object getScrollPos(boolean p0) {
        return null;
    }

    public Object getLeftProgress(boolean p0) {
        return null;
    }

    public Object getLeftProgress() {
        return null;
    }

    public Object getRightProgress() {
        return null;
    }

    public Object setSeekTimelineCallback(Object p0) {
        this.mSeekTimelineCallback = p0;
        return null;
    }

    public void initData(Object p0, long p1, int p2, int p3, int p4, int p5, boolean p6) {
    }

    public void setTargetPlaying(boolean p0) {
        this.mTargetPlaying = p0;
    }

    public void positionAnim() {
    }

    public void updateCurrentTimeMillis(int p0) {
    }

    public Object getScrollPos() {
        return null;
    }

    public void initData(TimelineThumbnailer p0, long p1, int p2) {
    }

    public void onDestroy() {
    }

    public interface SeekTimelineCallback {
        void onActivityResult(int p0, int p1, Intent p2);
        default Object getBaseContext() {
            return null;
        }
    }
}
