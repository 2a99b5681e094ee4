/*
 * Feeds accelerometer events to a pluggable shake algorithm and calls the listener whenever it
 * reports a shake. start registers for the default accelerometer at the UI rate and keeps the
 * manager only when such a sensor exists; stop unregisters and forgets it.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 摇一摇检测类.
 */
public class ShakeDetector implements SensorEventListener {

    private static final String TAG = "ShakeDetector";

    private SensorManager mSensorManager;
    private IShakeAlgorithm mShakeAlgorithm;
    private ShakeListener mShakeListener;

    static {
        ReportUtil.by(-937171082);
        ReportUtil.by(499746989);
    }

    public interface ShakeListener {
        /**
         * 摇动事件.
         */
        void onShake();
    }

    public ShakeDetector(IShakeAlgorithm shakeAlgorithm, ShakeListener shakeListener) {
        mShakeAlgorithm = shakeAlgorithm;
        mShakeListener = shakeListener;
    }

    /**
     * 开始检测.
     */
    public void start(SensorManager sensorManager) {
        if (null == sensorManager) {
            return;
        }

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (null != sensor) {
            mSensorManager = sensorManager;
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 结束检测.
     */
    public void stop() {
        if (null == mSensorManager) {
            return;
        }

        // Unregistration errors are swallowed, and the manager is cleared only when unregistering
        // succeeds, so a later stop tries again.
        try {
            mSensorManager.unregisterListener(this);
            mSensorManager = null;
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Drops the manager reference without unregistering, so call stop first to stop receiving
     * events.
     */
    public void destroy() {
        mSensorManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Ignores events from other sensors before the algorithm reads three axis values.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (mShakeAlgorithm.isShake(event)) {
            mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
