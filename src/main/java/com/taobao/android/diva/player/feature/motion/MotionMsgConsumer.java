/*
 * Converts gyroscope samples into frame changes on a DraweeView. For each sample, the angle turned
 * on each axis is the rate times the elapsed time, with small rates ignored. The axis picked by
 * the motion type is scaled so that a turn of mRotateRangeRadian spans all frames, and the result
 * adds up in a fractional deltaIndex. onMotionChange adds the whole part of that delta to the last
 * drawn frame and clamps the result to a range shifted by the frame offset. It then draws the
 * frame if it changed. The state is read and written under this object's monitor.
 */
package com.taobao.android.diva.player.feature.motion;

import android.graphics.Bitmap;

import com.taobao.android.diva.player.reader.BitmapDataSource;

public class MotionMsgConsumer implements MotionListener {
    private BitmapDataSource mDataSource;
    private DraweeView mDraweeView;
    private UpdateInfo mUpdateInfo = new UpdateInfo();
    private long lastMotionTimeStamp;
    private int mIndexOffset;
    private int mMotionType;
    /**
     * Must be nonzero before motion arrives, because it divides the angle when the frame delta is
     * computed.
     */
    private double mRotateRangeRadian;

    /**
     * Caps the elapsed time at this many sample intervals, so one long gap cannot jump many
     * frames.
     */
    public static final double MAX_SKIP_BEFORE_TWEENING = 5.0;

    public MotionMsgConsumer(DraweeView draweeView) {
        mDraweeView = draweeView;
    }

    public synchronized void updateDataSource(BitmapDataSource bitmapDataSource) {
        // A null source makes onMotionChange skip drawing until a new source is set.
        if (bitmapDataSource == null) {
            mDataSource = null;
        } else {
            mDataSource = bitmapDataSource;
        }
    }

    private void updateMotionInfo(MotionMsg motionMsg) {
        synchronized (this) {
            long now = motionMsg.timestamp;
            // Sensor timestamps are nanoseconds. On the first sample the previous stamp is zero,
            // so the huge gap is left to the cap below.
            double seconds = (motionMsg.timestamp - lastMotionTimeStamp) * 1e-9;
            if (motionMsg.interval < 0.01) {
                // This floor makes the cap at least 0.05 s.
                motionMsg.interval = 0.01;
            }
            // With an interval of 0.02 s and a gap of 0.3 s, the cap is 5 × 0.02 = 0.1, so 0.1 s
            // is used.
            double diffBetweenLastMotion = Math.min(seconds, MAX_SKIP_BEFORE_TWEENING * motionMsg.interval);
            // Rates at or below 0.03 count as no turn, and the angle is set to zero. Otherwise a
            // rate of 0.5 over 0.02 s gives 0.01.
            if (Math.abs(motionMsg.pitch) > 0.03) {
                mUpdateInfo.anglePitch = (float) (motionMsg.pitch * diffBetweenLastMotion);
            } else {
                mUpdateInfo.anglePitch = 0.0;
            }
            if (Math.abs(motionMsg.roll) > 0.03) {
                mUpdateInfo.angleRoll = (float) (motionMsg.roll * diffBetweenLastMotion);
            } else {
                mUpdateInfo.angleRoll = 0.0;
            }
            if (Math.abs(motionMsg.yaw) > 0.03) {
                mUpdateInfo.angleYaw = (float) (diffBetweenLastMotion * motionMsg.yaw);
            } else {
                mUpdateInfo.angleYaw = 0.0;
            }


            int size = mDataSource == null ? 0 : mDataSource.getCount();
            double motionUnit;
            // Type 1 follows pitch, type 2 follows yaw, and any other value follows roll.
            switch (mMotionType) {
                case 1:
                    motionUnit = mUpdateInfo.anglePitch;
                    break;
                case 2:
                    motionUnit = mUpdateInfo.angleYaw;
                    break;
                default:
                    motionUnit = mUpdateInfo.angleRoll;
                    break;
            }
            // With 36 frames and a range of 1.571, a turn of 0.01 adds about 0.229 frames to the
            // running delta.
            mUpdateInfo.deltaIndex = mUpdateInfo.deltaIndex + motionUnit * size / mRotateRangeRadian;
            lastMotionTimeStamp = now;
        }
    }

    @Override
    public void onMotionChange(MotionMsg motionMsg) {
        synchronized (this) {
            updateMotionInfo(motionMsg);
            if (mDataSource != null && mDraweeView != null) {
                double newIndex = mDraweeView.getLastDrewFrameIdx() + (long) mUpdateInfo.deltaIndex;
                // Only whole frames of delta count, so from frame 5 a delta of -0.3 or +0.3
                // stays on 5.
                int indexToDraw = (int)newIndex;
                final int size = mDataSource.getCount();
                // A negative offset shifts both edges down, so 36 frames with offset -3 allow -3
                // to 32. A positive offset leaves the range at 0 to 35.
                final int edgeIdx1 = Math.min(0, mIndexOffset);
                final int edgeIdx2 = Math.min(size - 1, size - 1 + mIndexOffset);
                if (indexToDraw < edgeIdx1) {
                    // Clearing the delta at an edge stops turn from piling up beyond the last
                    // frame.
                    mUpdateInfo.deltaIndex = 0;
                    indexToDraw = edgeIdx1;
                }
                if (indexToDraw > edgeIdx2) {
                    mUpdateInfo.deltaIndex = 0;
                    indexToDraw = edgeIdx2;
                }

                if (mDraweeView.getLastDrewFrameIdx() != indexToDraw || !mDraweeView.hasFrameDrew()) {
                    Bitmap bitmap = mDataSource.getBitmapByIndex(indexToDraw);
                    mDraweeView.draw(bitmap, indexToDraw);
                    // The delta is cleared only after a draw, so fractions below one frame carry
                    // into later samples.
                    mUpdateInfo.deltaIndex = 0;
                }
            }
        }
    }

    public void setFrameIndexOffset(int offset) {
        mIndexOffset = offset;
    }

    public void setMotionType(int type) {
        mMotionType = type;
    }

    public void setRotateRangeRadian(double radian) {
        mRotateRangeRadian = radian;
    }

    /**
     * deltaIndex is in frames and carries over between samples; the angle fields hold only the
     * latest sample's turn.
     */
    public static class UpdateInfo {
        public volatile double deltaIndex;
        public double anglePitch = 0.0;
        public double angleRoll = 0.0;
        public double angleYaw = 0.0;
        public long timestamp = 0L;
        public double interval = 0.0;
    }

    /**
     * Drawing target of the consumer. hasFrameDrew lets the first frame be drawn even when its
     * index equals the last one reported.
     */
    public interface DraweeView {
        /**
         * Draw the bitmap.
         */
        void draw(Bitmap bitmap, int index);
        /**
         * Get last drew frame index.
         */
        int getLastDrewFrameIdx();
        /**
         * Check whether the current view has any frame drew before.
         */
        boolean hasFrameDrew();
    }

}
