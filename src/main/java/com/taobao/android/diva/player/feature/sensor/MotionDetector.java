/*
 * Declares the contract for motion monitoring plus its shared value types: an axis enum, a pooled
 * angle holder and a listener callback. Implementations register listeners with startMonitor, can
 * pause and resume them, and remove them one at a time or all at once.
 */
package com.taobao.android.diva.player.feature.sensor;

import android.content.Context;

public interface MotionDetector {
    enum Axis {
        YAW("YAW"),
        PITCH("PITCH"),
        ROLL("ROLL"),
        ALL("ALL");

        private String mName;
        Axis(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * Instances are reused through a static singly linked free list capped at five entries;
     * recycle beyond that cap just leaves the object to the garbage collector.
     */
    class MotionDegree {
        float yaw;
        float pitch;
        float roll;

        MotionDegree next;

        private static final int MAX_POOL_SIZE = 5;
        private static MotionDegree sPool;
        private static int sPoolSize = 0;

        private static final float ROUND_DEGREE = 360;

        /**
         * A pooled instance keeps the angles from its last use; the obtain overload with arguments
         * overwrites them.
         */
        public static MotionDegree obtain() {
            MotionDegree degree = null;
            if (sPool != null) {
                degree = sPool;
                sPool = degree.next;
                degree.next = null;
                sPoolSize--;
            } else {
                degree = new MotionDegree();
            }
            return degree;
        }

        public static MotionDegree obtain(float yaw, float pitch, float roll) {
            MotionDegree ret = obtain();
            ret.yaw = yaw;
            ret.pitch = pitch;
            ret.roll = roll;
            return ret;
        }

        public void recycle() {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }

        /**
         * ALL has no field of its own and yields 0.
         */
        public float getDegree(Axis axis) {
            switch (axis) {
                case YAW:
                    return yaw;
                case PITCH:
                    return pitch;
                case ROLL:
                    return roll;
                default:
                    break;
            }
            return 0;
        }
    }

    interface MotionDetectorListener {
        void onMotionDetected(MotionDegree degree, Axis axis);
    }

    boolean startMonitor(Context context
            , MotionDetectorListener listener, Axis axis, float degreeThreshold);
    void stopMonitor(Context context, MotionDetectorListener listener);
    void pause(MotionDetectorListener listener);
    void resume(MotionDetectorListener listener);
    void releaseAllListeners(Context context);
}
