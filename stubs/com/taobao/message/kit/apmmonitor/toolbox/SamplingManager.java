// Stand-in for the message kit SDK: SamplingManager, written from what the program's callers use.
package com.taobao.message.kit.apmmonitor.toolbox;

import java.util.Random;

/** Sampling decisions: act for about max of every total calls. */
public class SamplingManager {
    private static final SamplingManager INSTANCE = new SamplingManager();

    private final Random random = new Random();
    /** One draw kept for the whole process, used when the caller asks for a fixed decision. */
    private final int processDraw = random.nextInt(Integer.MAX_VALUE);

    public static SamplingManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param max   how many of total are sampled
     * @param total the whole of the share
     * @param fixed true to decide once per process (the same answer for the same share), false to draw each call
     */
    public boolean shouldAct(int max, int total, boolean fixed) {
        if (max <= 0 || total <= 0) {
            return false;
        }
        if (max >= total) {
            return true;
        }
        int draw = fixed ? processDraw % total : random.nextInt(total);
        return draw < max;
    }
}
