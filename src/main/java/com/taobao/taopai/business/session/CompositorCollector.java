package com.taobao.taopai.business.session;

import com.taobao.tixel.api.function.Consumer;

/**
 * Collects compositor timings over a window of frames once started, then hands the totals to the
 * callback given to start.
 */
public class CompositorCollector {
    /** Frames collected before the totals are handed on. */
    private static final int WINDOW_FRAMES = 60;

    private Consumer<CompositorInfo> callback;
    private CompositorInfo info;

    public synchronized void start(Consumer<CompositorInfo> callback) {
        this.callback = callback;
        this.info = new CompositorInfo();
    }

    /** Called by a compositor after each frame, with the times in milliseconds. */
    public void onFrame(long totalTime, long stepFaceAndSticker, long stepFilter) {
        Consumer<CompositorInfo> done = null;
        CompositorInfo result = null;
        synchronized (this) {
            if (null == info) {
                return;
            }
            info.frameCount++;
            info.totalTime += totalTime;
            info.stepFaceAndSticker += stepFaceAndSticker;
            info.stepFilter += stepFilter;
            if (info.frameCount >= WINDOW_FRAMES) {
                done = callback;
                result = info;
                callback = null;
                info = null;
            }
        }
        if (null != done) {
            done.accept(result);
        }
    }

    public static class CompositorInfo {
        public long frameCount;
        public long totalTime;
        public long stepFaceAndSticker;
        public long stepFilter;
    }
}
