/*
 * Holds one gyroscope sample: the rotation rate around three axes, the sensor timestamp and the
 * seconds since the previous sample. The fields are public and mutable, so a producer can
 * overwrite one shared instance in place. The Builder builds a new instance with chosen fields,
 * and any field it leaves unset stays zero.
 */
package com.taobao.android.diva.player.feature.motion;

public class MotionMsg {
    public float pitch = 0.f, roll = 0.f, yaw = 0.f;
    public long timestamp = 0L;
    /**
     * Seconds between this sample and the one before it.
     */
    public double interval = 0.0;

    public MotionMsg() {

    }

    private MotionMsg(Builder builder) {
        pitch = builder.pitch;
        roll = builder.roll;
        yaw = builder.yaw;
        timestamp = builder.timestamp;
        interval = builder.interval;
    }

    public static final class Builder {
        private float pitch;
        private float roll;
        private float yaw;
        private long timestamp;
        private double interval;

        public Builder() {}

        public Builder pitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public Builder roll(float roll) {
            this.roll = roll;
            return this;
        }

        public Builder yaw(float yaw) {
            this.yaw = yaw;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder interval(double interval) {
            this.interval = interval;
            return this;
        }

        public MotionMsg build() {
            // Each call makes a separate instance from the builder's current values.
            return new MotionMsg(this);
        }
    }
}
