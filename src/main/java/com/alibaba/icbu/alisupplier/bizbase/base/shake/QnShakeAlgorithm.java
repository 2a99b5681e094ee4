/*
 * Detects a shake from accelerometer readings sampled at most every 500 ms. A sample counts as a
 * jolt when it differs from the previous sample by more than the speed threshold, and two jolts no
 * more than 1000 ms apart report a shake. One shared instance holds the last sample, last jolt
 * time and count across calls.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shake;

import android.hardware.SensorEvent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Qn摇一摇探测算法, 需要连续摇两次，认为是成功的摇一摇动作。
 */
public class QnShakeAlgorithm implements IShakeAlgorithm {
    private static final String TAG = "QnShakeAlgorithm";

    // 1s
    private static final int MAX_SHAKE_INTERVAL = 1000;
    private static final int DETECT_INTERVAL = 500;
    private static final int SHAKE_COUNT = 2;
    private static int mSpeedThreshold = 30;

    static {
        ReportUtil.by(1700423868);
        ReportUtil.by(-570723108);
    }

    private long mLastRecordTime;
    private long mLastShakeTime;

    private float lastX;
    private float lastY;
    private float lastZ;

    private int mShakeCount = 0;

    private static class Holder {
        static {
            ReportUtil.by(1988729524);
        }

        private static final QnShakeAlgorithm sInstance = new QnShakeAlgorithm();
    }

    private QnShakeAlgorithm() {
    }

    public static QnShakeAlgorithm getInstance() {
        // Runs on every call and can only lower the shared threshold, to 15, in debug builds.
        initSpeedThreshold();
        return Holder.sInstance;
    }

    private static void initSpeedThreshold() {
        boolean isDebug = AppContext.getInstance().isDebug();
        if(isDebug) {
            // 测试包更加敏感
            mSpeedThreshold = 15;
        }
    }

    @Override
    public boolean isShake(SensorEvent sensorEvent) {
        long now = System.currentTimeMillis();
        if ((now - mLastRecordTime) < DETECT_INTERVAL) {
            return false;
        }

        // 更新上次记录时间
        mLastRecordTime = now;

        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Length of the change between sampled vectors, e.g. a change of (20, 20, 10) gives 30,
        // which is not above the default threshold; the first sample is compared against zeros.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
        if (speed > mSpeedThreshold) {
            // A jolt more than 1000 ms after the previous one restarts the count at 1; e.g. jolts
            // 600 ms apart return true, while jolts 1600 ms apart leave the count at 1.
            if ((0 < mLastShakeTime) && ((now - mLastShakeTime) > MAX_SHAKE_INTERVAL)) {
                mShakeCount = 1;
            } else {
                mShakeCount++;

                if (mShakeCount >= SHAKE_COUNT) {
                    mShakeCount = 0;
                    return true;
                }
            }
            mLastShakeTime = now;
        }

        return false;
    }
}
