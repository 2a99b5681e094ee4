/* Stand-in for the RTC media engine of the meeting SDK: no engine is linked in, so nothing is captured, sent or played. */
package com.obravex.mediasdk.util;

import java.util.UUID;

public final class AMRTCUtils {
    private AMRTCUtils() {
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
