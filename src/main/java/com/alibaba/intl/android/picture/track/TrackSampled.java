package com.alibaba.intl.android.picture.track;

import java.util.Random;

/**
 * Decides which finished image requests are recorded: all of them with full sampling (debug
 * builds), else one in {@link #SAMPLE_RATE}.
 */
public class TrackSampled {

    private static final int SAMPLE_RATE = 100;
    private static final Random sRandom = new Random();
    private static volatile boolean sFullSampling;

    public static void enableFullSampling(boolean enable) {
        sFullSampling = enable;
    }

    public static boolean isSampled() {
        return sFullSampling || sRandom.nextInt(SAMPLE_RATE) == 0;
    }
}
