/*
 * Vibrates the device with a fixed two-pulse pattern, at most once every two seconds, tracked by a
 * static timestamp. The `Vibrator` is fetched once, when the class loads, from the app context.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

import com.alibaba.icbu.alisupplier.config.AppContext;

/**
 * Vibrate helper
 */
public class VibrateHelper {
    private static Vibrator vib = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
    private static long lastVibrateTime = 0;

    private static void vibrate(Context context, long duration) {
        vib.vibrate(duration);
    }

    private static void vibrate(Context context, long[] pattern, boolean isRepeat) {
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void notifySimulation() {
        long currentTime = SystemClock.elapsedRealtime();
        //两秒内最多震动一次
        if (currentTime - lastVibrateTime >= 2 * 1000 || currentTime - lastVibrateTime < 0) {
            lastVibrateTime = currentTime;
            //震动效果
            long[] pattern = {0, 300, 200, 300};
            vibrate(AppContext.getInstance().getContext(), pattern, false);
        }
    }
}
