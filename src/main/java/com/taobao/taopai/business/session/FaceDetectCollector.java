package com.taobao.taopai.business.session;

import com.taobao.tixel.api.function.Consumer;

/**
 * Collects face detection counts and times over a window of detections once started, then hands
 * the totals to the callback given to start.
 */
public class FaceDetectCollector {
    private static final int WINDOW_COUNT = 60;

    private Consumer<FaceCollectorInfo> callback;
    private FaceCollectorInfo info;

    public synchronized void start(Consumer<FaceCollectorInfo> callback) {
        this.callback = callback;
        this.info = new FaceCollectorInfo();
    }

    /** Called after each detection with its time in milliseconds. */
    public void onDetect(long time) {
        Consumer<FaceCollectorInfo> done = null;
        FaceCollectorInfo result = null;
        synchronized (this) {
            if (null == info) {
                return;
            }
            info.count++;
            info.time += time;
            if (info.count >= WINDOW_COUNT) {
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

    public static class FaceCollectorInfo {
        public long count;
        public long time;
    }
}
