/*
 * Estimates frame rate per key. The first call for a key stores the start time and returns 0, and
 * each later call counts a frame and returns frames per second since then; for example, 30 later
 * calls over 1000 ms give 30.
 */
package com.taobao.gpuview.view.nativeview;

import java.util.HashMap;
import java.util.Map;

public class FPSUtil {
    /**
     * Shared by all callers through one static HashMap, with no locking.
     */
    private static Map<String, Frame> info = new HashMap<>();

    public static float fpsFor(String key) {
        if (!info.containsKey(key)) {
            Frame frame = new Frame();
            frame.firstTime = System.currentTimeMillis();
            info.put(key, frame);
            return 0;
        }
        info.get(key).frames += 1;
        long time = System.currentTimeMillis();
        return info.get(key).frames * 1000.0F / (time - info.get(key).firstTime);

    }

    static public class Frame {
        public int frames;
        public long firstTime;

        private Frame() {
        }
    }

}
