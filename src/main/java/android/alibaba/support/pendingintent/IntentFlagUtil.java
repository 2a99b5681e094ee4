/*
 * Adds PendingIntent mutability flags on Android S and newer, and returns the flags unchanged on
 * older releases.
 */
package android.alibaba.support.pendingintent;

import android.alibaba.support.util.AppVersionUtil;
import android.app.PendingIntent;

public class IntentFlagUtil {

    /**
     * Bit 25, which equals 33554432.
     */
    private static final int FLAG_MUTABLE = 1 << 25;

    public static int wrapImmutableFlag(int originalFlags) {
        if (AppVersionUtil.isAtLeastS()) {
            originalFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return originalFlags;
    }

    public static int wrapMutableFlag(int originalFlags) {
        if (AppVersionUtil.isAtLeastS()) {
            originalFlags |= FLAG_MUTABLE;
        }
        return originalFlags;
    }
}
