/*
 * Produces growing millisecond delays between connection attempts; onConnectionOpened resets them
 * to start again at one second.
 */
package com.taobao.daldafen.android.newrainbow.core.channel;

import java.util.Random;

class RetreatStrategy {

    private static final int ONT_HOUR = 60 * 60 * 1000;

    private static final long THIRTY_MIN = 30 * 60 * 1000;

    // milliseconds
    private long delay;

    /*
     * Starts at 1s, doubles while below 30 min, then picks a random delay of up to one hour.
     */
    public long getNextDelay() {
        // A delay of zero means a fresh start.
        if (delay == 0) {
            delay = 1000;
            return delay;
        }

        if (delay < THIRTY_MIN) {
            // For example, 1000, 2000, ..., 1,024,000, then 2,048,000 (about 34 min). After that
            // the random branch runs until it draws a value below 30 min, which the next call
            // doubles again.
            delay = delay * 2;
        } else {
            Random random = new Random(System.currentTimeMillis());
            // nextInt gives 0..3,599,999, and the modulus by 3,599,001 folds the top 999 values
            // onto 0..998, so the delay is 1000..3,600,000 ms.
            delay = 1000 + Integer.valueOf(random.nextInt(ONT_HOUR) % (ONT_HOUR - 999));
        }

        return delay;
    }

    @SuppressWarnings("EmptyMethod")
    public void onConnectFailed() {
    }

    public void onConnectionOpened() {
        delay = 0;
    }

    @SuppressWarnings("EmptyMethod")
    public void onConnectionBroken() {
    }
}
