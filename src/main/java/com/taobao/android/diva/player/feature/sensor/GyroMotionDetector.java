/*
 * Turns gyroscope readings into per-listener rotation angles on one chosen axis, and reports them
 * once they move past a threshold. One shared instance keeps a list of MotionDetectSetting
 * entries, one per listener. startMonitor adds or replaces an entry and registers with the sensor
 * service only for the first entry; stopMonitor removes an entry and unregisters once the list is
 * empty. Each sensor event is fed to every active entry, which integrates angular rate over
 * elapsed time and calls its own listener.
 */
package com.taobao.android.diva.player.feature.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.ArrayList;

public class GyroMotionDetector implements SensorEventListener, MotionDetector {

    private static final String TAG = "diva_GyroMotionDetector";

    private static final float ROTATE_RATIO = 1.0f;

    private static final float CIRCLE_RADIUS = (float) Math.PI * 2.0f;

    private static final float NANO_SECONDS_PER_SECONDS = 1000000000.0f;

    private static final float EPSILON = 0.0001f;

    /**
     * Dead zone for gyroscope rates in rad/s: smaller nonzero readings count as no rotation, as
     * applied in getAxisValue.
     */
    private static final float GYROSCOPE_EPSILON = 0.1f;

    /**
     * Fallback threshold in degrees, used when a caller passes zero or a negative threshold.
     */
    private static final int DEFAULT_THRESHOLD_DEGREE = 1;


    /**
     * When true, onSensorChanged maps accelerometer readings straight to an angle instead of
     * integrating gyro rates, and stopMonitor unregisters from the accelerometer.
     */
    private boolean mUseAccelerator = false;

    /**
     * Holds one entry per listener, matched by reference identity. Its size decides registration:
     * the sensor is registered when it goes from 0 to 1 and unregistered when it returns to 0.
     */
    private ArrayList<MotionDetectSetting> mListenerList = new ArrayList<MotionDetectSetting>(5);

    /**
     * Holder idiom: the JVM creates INSTANCE once and lazily, on the first call to
     * getSharedGyroMotionDetector.
     */
    static class GyroMotionDetectorHolder {
        private static final GyroMotionDetector INSTANCE = new GyroMotionDetector();

        private GyroMotionDetectorHolder() {
        }
    }

    public static GyroMotionDetector getSharedGyroMotionDetector() {
        return GyroMotionDetectorHolder.INSTANCE;
    }

    private GyroMotionDetector() {

    }

    /**
     * Uses a full 0–360 degree range with wrap-around.
     */
    @Override
    public boolean startMonitor(Context context
            , MotionDetectorListener listener, Axis axis, float degreeThreshold) {
        // allow looping between 0 and 360 degrees
        return startMonitor(context, listener, axis, degreeThreshold, 0, 360f, true);
    }

    public boolean startMonitor(Context context
            , MotionDetectorListener listener
            , Axis axis, float degreeThreshold
            , float minRadiusInDegree, float maxRadiusInDegree
            , boolean isLoopyMode) {
        boolean ret = false;
        if (listener == null) {
            return ret;
        }

        // threshold should not be 0
        float radiusThreshold = degreeThreshold > 0 ? degreeThreshold : DEFAULT_THRESHOLD_DEGREE;
        // degreeThreshold stays in degrees here because MotionDetectSetting converts it to
        // radians, while min and max are converted to radians below.
        MotionDetectSetting detectSetting = new MotionDetectSetting.Builder()
                .degreeThreshold(radiusThreshold)
                .axis(axis)
                .minRadius((float) Math.toRadians(minRadiusInDegree))
                .maxRadius((float) Math.toRadians(maxRadiusInDegree))
                .allowLoop(isLoopyMode)
                .listener(listener)
                .build();

        // to check if listener is already registered.
        boolean isRegistered = false;
        int idx = -1;
        // Lookup compares by reference, so two equal but distinct listener objects get separate
        // entries.
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                isRegistered = true;
                idx = i;
                break;
            }
        }

        // replace the previous setting of an already registered listener
        if (isRegistered && idx != -1) {
            mListenerList.remove(idx);
        }

        // The new entry goes to the end, so a re-registered listener moves behind the others in
        // event order.
        mListenerList.add(detectSetting);

        Log.i(TAG, "startMonitor, listener size: " + mListenerList.size());

        // An earlier listener already registered the sensor; only the first entry triggers
        // registration.
        if (mListenerList.size() > 1) {
            return true;
        }


        SensorManager sensorMgr = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        Sensor gyroSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The entry has already been added above, and false is returned.
        if (gyroSensor == null) {
            Log.e(TAG, "[startMonitor] no gyro sensor, abort...");
            return ret;
        }

        // The result is false if the framework refuses the registration.
        ret = sensorMgr.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_UI);

        Log.i(TAG, "[startMonitor] registerListener, is sensor enable: " + ret);

        return ret;
    }

    public void setAllowLoop(MotionDetectorListener listener, boolean isLoopyMode) {
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                mListenerList.get(i).setAllowLoop(isLoopyMode);
                break;
            }
        }
    }

    @Override
    public void stopMonitor(Context context, MotionDetectorListener listener) {
        int idx = -1;
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                idx = i;
                break;
            }
        }

        if (idx != -1) {
            mListenerList.remove(idx);
        }

        Log.i(TAG, "stopMonitor, listener size: " + mListenerList.size());

        // Other listeners still need events, so the sensor stays registered.
        if (mListenerList.size() > 0) {
            return ;
        }

        SensorManager sensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (mUseAccelerator) {
            gyroSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (gyroSensor == null) {
            Log.e(TAG, "[stopMonitor] no gyro sensor, abort...");
            return ;
        }

        sensorMgr.unregisterListener(this, gyroSensor);
    }

    @Override
    public void pause(MotionDetectorListener listener) {
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                mListenerList.get(i).setPaused(true);
                break;
            }
        }
    }

    @Override
    public void resume(MotionDetectorListener listener) {
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                // Without this reset, the next event would multiply the rate by the whole paused
                // interval; for example, a 5 s pause at 0.2 rad/s would add 1 rad at once.
                mListenerList.get(i).setPaused(false);
                // reset time to skip the previous event check
                mListenerList.get(i).setPrevUpdateTimeNanos(0);
                break;
            }
        }
    }

    @Override
    public void releaseAllListeners(Context context) {
        // When the list is already empty, the early return skips unregistering.
        if (mListenerList.size() > 0) {
            mListenerList.clear();
        } else {
            return ;
        }

        SensorManager sensorMgr = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        Sensor gyroSensor = sensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroSensor == null) {
            Log.e(TAG, "[releaseAllListeners] no gyro sensor, abort...");
            return ;
        }

        sensorMgr.unregisterListener(this, gyroSensor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        long timeNanos = 0;
        float rateInAxis = 0;

        for (int i = 0; i < mListenerList.size(); i++) {
            MotionDetectSetting setting = mListenerList.get(i);

            // Entries with no axis or with ALL are never updated, since no single value can be
            // read for them.
            if (setting.axis == null || setting.axis == Axis.ALL
                    || setting.isPaused()) {
                continue;
            }

            timeNanos = event.timestamp;
            // This is the first event for a new or resumed entry: only the timestamp is stored,
            // because no interval exists yet.
            if (setting.getPrevUpdateTimeNanos() == 0) {
                setting.setPrevUpdateTimeNanos(timeNanos);
                continue;
            }

            // Rate on the chosen axis in rad/s, negated before use; values inside the dead zone
            // come back as 0.
            rateInAxis = -getAxisValue(event.values, setting.axis);

            // Rates of 2 rad/s or more are dropped. The timestamp is not updated on this path, so
            // the next accepted event integrates over the whole gap, including the dropped sample.
            if (!mUseAccelerator && Math.abs(rateInAxis) >= 2.0f) {
                Log.e(TAG, "[" + "onSensorChanged] rate :" + rateInAxis +
                        "to fast, skip to invoke callbacks.");
                continue ;
            }

            if (mUseAccelerator) {
                // use accelerometer, handle with degree directly
                // gravity : 9.81 m/s^2
                setting.setCurrentRadius(getAxisValueForAccelerometer(event.values,
                        setting.axis) / 9.81f * setting.maxRadius);
            } else {
                // get degree with gyro scope
                setting.updateMotionRadius((timeNanos - setting.getPrevUpdateTimeNanos())
                        * (rateInAxis * ROTATE_RATIO)
                        / NANO_SECONDS_PER_SECONDS);
            }
            // The stored time marks the start of the interval the next event measures from.
            setting.setPrevUpdateTimeNanos(event.timestamp);
        }
    }

    public void setOffsetDegree(MotionDetectorListener listener, float offsetDegree) {
        for (int i = 0; i < mListenerList.size(); i++) {
            if (mListenerList.get(i).listener == listener) {
                mListenerList.get(i).setOffsetDegree(offsetDegree);
                break;
            }
        }
    }

    /**
     * Maps axes to gyroscope value indices: YAW to 2, PITCH to 0, ROLL to 1, while ALL gives 0.
     * Magnitudes up to 0.1 become 0, so 0.05 gives 0 and 0.15 stays 0.15.
     */
    private float getAxisValue(float[] gyroValues, Axis axis) {
        float ret = 0;
        switch (axis) {
            case YAW:
                ret = gyroValues[2];
                break;
            case PITCH:
                ret = gyroValues[0];
                break;
            case ROLL:
                ret = gyroValues[1];
                break;
            default:
                break;
        }

        if (ret == 0 || Math.abs(ret) > GYROSCOPE_EPSILON) {
            return ret;
        } else {
            return 0;
        }
    }

    /**
     * Uses a different index mapping than getAxisValue (ROLL to 0, PITCH to 1, YAW to 2) and
     * applies no dead zone.
     */
    private float getAxisValueForAccelerometer(float[] accelerometerValues, Axis axis) {
        float ret = 0f;

        switch (axis) {
            case ROLL:
                ret = accelerometerValues[0];
                break;
            case PITCH:
                ret = accelerometerValues[1];
                break;
            case YAW:
                ret = accelerometerValues[2];
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Wraps by 360 into [0, 360] with both ends kept, so -30 gives 330 and 720 gives 360. It then
     * places the value in the field for the axis; ALL leaves all three fields at 0.
     */
    private MotionDegree getCurrentMotionDegree(float radius, Axis axis) {
        // to [0, 360] degree, both inclusive
        while (radius < 0) {
            radius += 360;
        }
        while (radius > 360) {
            radius -= 360;
        }

        float yaw = 0;
        float pitch = 0;
        float roll = 0;

        switch (axis) {
            case YAW:
                yaw = radius;
                break;
            case PITCH:
                pitch = radius;
                break;
            case ROLL:
                roll = radius;
                break;
            default:
                break;
        }

        return MotionDegree.obtain(yaw, pitch, roll);
    }
}
