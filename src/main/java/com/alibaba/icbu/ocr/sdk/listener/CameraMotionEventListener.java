/*
 * Watches the accelerometer and posts MSG_AUTO_TAKE_PICTURE to the given Handler 2500 ms after a
 * sample shows the device still. It withdraws that message as soon as any axis moves past the
 * threshold. Motion is the absolute change on each axis between consecutive samples.
 * messageHasBeenSent keeps at most one message pending. enable registers the listener and disable
 * unregisters it, also withdrawing any pending message and resetting the flag.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;
import com.alibaba.icbu.app.seller.util.Logger;

public class CameraMotionEventListener implements SensorEventListener {

    private static String TAG = CameraMotionEventListener.class.getSimpleName();


    private SensorManager mSensorManager;
    private Context context;
    private Sensor mSensor;


    /**
     * Per-axis absolute change since the previous sample, rewritten on every event.
     */
    private float[] motion = new float[3];
    /**
     * Last sample seen; it starts at zeros, so the first event compares against 0 and, with
     * gravity near 9.8 on one axis, counts as movement.
     */
    private float[] originalAcceleration = new float[3];
    /**
     * For example, one axis going from 9.6 to 9.9 gives a change of about 0.3, below this
     * threshold, so it counts as still.
     */
    private final float THRESHOLD = 0.5F;  // 加速度变化阈值，可利用多组数据测试

    private Handler handler;

    /**
     * True while a shot message has been posted and not yet withdrawn by movement.
     */
    private boolean messageHasBeenSent = false;

    private boolean mEnabled = false;

    public CameraMotionEventListener(Context context, Handler handler) {

        this.context = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.handler = handler;

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        boolean isMoving = false;

        // The stored sample is replaced in the same pass, so each event is compared only with the
        // one just before it.
        for (int i = 0; i < 3; i++) {
            motion[i] = Math.abs(sensorEvent.values[i] - originalAcceleration[i]);
            originalAcceleration[i] = sensorEvent.values[i];
        }

        for (int i = 0; i < 3; i++) {

            // One axis over the threshold is enough to count as moving; clearing the flag means
            // the message is removed at most once per event.
            if (motion[i] > THRESHOLD) {
                Logger.d(TAG, "motion[" + i +"]: "+motion[i]);
                isMoving = true;


                if (handler != null) {
                    if (messageHasBeenSent) {
                        handler.removeMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE);
                        messageHasBeenSent = false;
                    }
                }
            }
        }

        // The device is still: schedule the automatic shot once
        if (!isMoving  && handler != null){
            if (!messageHasBeenSent) {
                // Any moving sample within these 2500 ms removes the message, so a shot needs
                // about 2.5 seconds without movement.
                handler.sendEmptyMessageDelayed(CameraActivity.MSG_AUTO_TAKE_PICTURE, 2500);
                // The flag stays true after the message fires, so another shot is scheduled only
                // after a moving sample clears it.
                messageHasBeenSent = true;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void enable() {
        // The guard makes repeated enable calls register only once.
        if (!mEnabled) {
            mSensorManager.registerListener(this,
                    mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            mEnabled = true;
        }
    }

    public void disable() {
        if (mEnabled) {
            mSensorManager.unregisterListener(this);
            mEnabled = false;
            if (handler != null) {
                // Withdraws a pending shot so it cannot fire after the listener stops.
                handler.removeMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE);
            }
            messageHasBeenSent = false;
        }
    }
}
