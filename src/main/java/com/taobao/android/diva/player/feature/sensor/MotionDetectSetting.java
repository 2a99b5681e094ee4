/*
 * Holds one listener's tracking state for a single axis: the accumulated angle in radians, the
 * allowed range, the last event timestamp and a pause flag. The detector feeds it either angle
 * increments through updateMotionRadius or an absolute angle through setCurrentRadius. Both paths
 * then compare the angle with the one last reported and call the listener once the change exceeds
 * the threshold. Builder gathers the same arguments as the constructor.
 */
package com.taobao.android.diva.player.feature.sensor;

import com.taobao.android.diva.player.feature.sensor.MotionDetector.Axis;
import com.taobao.android.diva.player.feature.sensor.MotionDetector.MotionDegree;
import com.taobao.android.diva.player.feature.sensor.MotionDetector.MotionDetectorListener;

public class MotionDetectSetting {

    private static final float EPSILON = 0.0001f;

    public final Axis axis;

    // in radians
    public final float radiusThreshold;
    public final float minRadius;
    public final float maxRadius;
    /**
     * Span used for wrapping in loop mode; a zero or negative span disables wrapping.
     */
    public final float radiusRange;

    public final MotionDetectorListener listener;

    private float mCurrentRadius = 0;
    private long mPrevUpdateTimeNanos = 0;
    /**
     * Angle at the last listener call. It moves only when the listener fires, so small steps add
     * up until their sum passes the threshold.
     */
    private float mPrevUpdatedRadius = 0;
    private boolean mPaused = false;

    private boolean mLoopMode = true;

    public MotionDetectSetting(Axis axis
            , float radiusThreshold
            , float minRadius, float maxRadius
            , MotionDetectorListener listener
            , boolean loopMode) {
        this.axis = axis;
        // The conversion happens here, so callers pass the threshold in degrees: 1 becomes about
        // 0.01745 rad.
        this.radiusThreshold = (float)Math.toRadians(radiusThreshold);

        // in radians
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.radiusRange = maxRadius - minRadius;

        this.listener = listener;

        mLoopMode = loopMode;
    }

    /**
     * Absolute set used for accelerometer input; no wrap or clamp is applied.
     */
    public void setCurrentRadius(float radius) {
        mCurrentRadius = radius;
        invokeListernerIfNecessary();
    }

    public void setAllowLoop(boolean isLoopyMode) {
        mLoopMode = isLoopyMode;
    }

    public float getCurrentRadius() {
        return mCurrentRadius;
    }

    public void setPrevUpdateTimeNanos(long timeNanos) {
        mPrevUpdateTimeNanos = timeNanos;
    }

    public long getPrevUpdateTimeNanos() {
        return mPrevUpdateTimeNanos;
    }

    /**
     * Shifts the angle without range handling or a listener call, so the shift shows at the next
     * update.
     */
    public void setOffsetDegree(float offsetDegree) {
        mCurrentRadius += (float) Math.toRadians(offsetDegree);
    }

    public void updateMotionRadius(float radius) {
        mCurrentRadius += radius;
        // make sure current radius is still in [minRadius, maxRadius]
        if (mLoopMode) {
            // Wraps by whole ranges: with 0..2π, 6.5 rad becomes about 0.217 rad. The EPSILON
            // check keeps these loops from running forever when the range is zero or negative.
            while (mCurrentRadius > maxRadius && radiusRange > EPSILON) {
                mCurrentRadius -= radiusRange;
            }
            while (mCurrentRadius < minRadius && radiusRange > EPSILON) {
                mCurrentRadius += radiusRange;
            }
        } else {
            // do not allow looping in the range
            mCurrentRadius = mCurrentRadius > maxRadius ? maxRadius : mCurrentRadius;
            mCurrentRadius = mCurrentRadius < minRadius ? minRadius : mCurrentRadius;
        }

        // After a wrap, the raw difference to the last reported angle is close to a full range, so
        // crossing the seam reports unless the threshold is that large.
        invokeListernerIfNecessary();

    }

    public void setPaused(boolean paused) {
        this.mPaused = paused;
    }

    public boolean isPaused() {
        return mPaused;
    }

    private void invokeListernerIfNecessary() {
        // determines whether current radius changes above the threshold
        if (Math.abs(mCurrentRadius - mPrevUpdatedRadius) > radiusThreshold
                && listener != null) {
            // All three MotionDegree fields carry the same degree value, taken from the shared
            // pool.
            float degree = (float)Math.toDegrees(mCurrentRadius);
            listener.onMotionDetected(MotionDegree.obtain(
                degree, degree, degree), axis);
            mPrevUpdatedRadius = mCurrentRadius;
        }
    }

    public static class Builder {
        private Axis mAxis;
        private float mDegreeThreshold;
        private float mMinRadius;
        private float mMaxRadius;
        private MotionDetectorListener mListener;
        /**
         * An unset allowLoop builds a setting in clamp mode, unlike the field default of true.
         */
        private boolean mAllowLoop;

        public Builder axis(Axis axis) {
            mAxis = axis;
            return this;
        }

        public Builder degreeThreshold(float degreeThreshold) {
            mDegreeThreshold = degreeThreshold;
            return this;
        }

        public Builder minRadius(float minRadius) {
            mMinRadius = minRadius;
            return this;
        }

        public Builder maxRadius(float maxRadius) {
            mMaxRadius = maxRadius;
            return this;
        }

        public Builder listener(MotionDetectorListener listener) {
            mListener = listener;
            return this;
        }

        public Builder allowLoop(boolean allowLoop) {
            mAllowLoop = allowLoop;
            return this;
        }

        public MotionDetectSetting build() {
            return new MotionDetectSetting(mAxis, mDegreeThreshold, mMinRadius, mMaxRadius
                            , mListener, mAllowLoop);
        }
    }
}
