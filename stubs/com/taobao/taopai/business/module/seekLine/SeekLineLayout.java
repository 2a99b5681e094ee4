/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.module.seekLine):
 * the trim line of music and video. It keeps the trimmed range and play position and tells its
 * callback of them; it draws no line.
 */
package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.tixel.api.android.TimelineThumbnailer;

public class SeekLineLayout extends FrameLayout {
    private boolean mAutoPlay;
    private SeekTimelineCallback mSeekTimelineCallback;
    private boolean mTargetPlaying;
    private long duration;
    private int maxDuration;
    private long leftProgress;
    private long rightProgress;
    private long scrollPos;
    private int currentTimeMillis;

    public SeekLineLayout(Context context) {
        super(context);
    }

    public SeekLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }

    public void setSeekTimelineCallback(SeekTimelineCallback callback) {
        this.mSeekTimelineCallback = callback;
    }

    /**
     * @param duration    length of the media, ms
     * @param maxDuration longest range that can be kept, ms
     * @param start       start of the kept range, ms
     * @param end         end of the kept range, ms; 0 or less keeps up to maxDuration
     * @param scroll      how far the line was scrolled, ms
     */
    public void initData(Object thumbnails, long duration, int maxDuration, int start, int end, int scroll, boolean invalidate) {
        this.duration = duration;
        this.maxDuration = maxDuration;
        this.leftProgress = Math.max(0, start);
        long limit = maxDuration > 0 ? Math.min(duration, leftProgress + maxDuration) : duration;
        this.rightProgress = end > leftProgress ? Math.min(end, limit) : limit;
        this.scrollPos = scroll;
        if (mSeekTimelineCallback != null && invalidate) {
            mSeekTimelineCallback.restart((int) leftProgress, false);
        }
    }

    public void initData(TimelineThumbnailer thumbnails, long duration, int maxDuration) {
        initData(thumbnails, duration, maxDuration, 0, 0, 0, false);
    }

    public long getLeftProgress(boolean dragging) {
        return leftProgress;
    }

    public long getLeftProgress() {
        return leftProgress;
    }

    public long getRightProgress(boolean dragging) {
        return rightProgress;
    }

    public long getRightProgress() {
        return rightProgress;
    }

    public long getScrollPos(boolean dragging) {
        return scrollPos;
    }

    public long getScrollPos() {
        return scrollPos;
    }

    public void setTargetPlaying(boolean targetPlaying) {
        this.mTargetPlaying = targetPlaying;
    }

    /**
     * Moves the play mark to the current time; past the kept range, playing starts again at its
     * start.
     */
    public void positionAnim() {
        if (mAutoPlay && mTargetPlaying && mSeekTimelineCallback != null
                && rightProgress > 0 && currentTimeMillis >= rightProgress) {
            mSeekTimelineCallback.restart((int) leftProgress, false);
        }
    }

    public void updateCurrentTimeMillis(int millis) {
        this.currentTimeMillis = millis;
    }

    public void onDestroy() {
        mSeekTimelineCallback = null;
    }

    public interface SeekTimelineCallback {
        /** Play again from startMs. */
        void restart(int startMs, boolean dragging);

        /** The kept range reached its shortest length. */
        void reachMin(long minMs);

        /** Seek to a position, ms. */
        void seekTo(int progress);
    }
}
