// Stand-in for the message monitor SDK: TraceIdFullLinkColorStrategy, written from what the program's callers use.
// Decides which trace ids are "coloured" (followed through the whole link): a share of them,
// given as a rate out of 10000, chosen by the hash of the id.
package com.taobao.taobao.message.monitor.color;

public class TraceIdFullLinkColorStrategy {

    public static final TraceIdFullLinkColorStrategy INSTANCE = new TraceIdFullLinkColorStrategy();

    private static final int FULL_RATE = 10000;

    private volatile int mColorRate;

    /**
     * @param rate how many of 10000 trace ids are coloured; clamped to 0..10000
     */
    public void setColorRate(int rate) {
        mColorRate = Math.max(0, Math.min(FULL_RATE, rate));
    }

    public static boolean isTraceIdColored(String traceId) {
        int rate = INSTANCE.mColorRate;
        if (traceId == null || rate <= 0) {
            return false;
        }
        return Math.floorMod(traceId.hashCode(), FULL_RATE) < rate;
    }
}
