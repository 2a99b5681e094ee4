package com.alibaba.icbu.alisupplier.coreplugin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the device's accelerometer readings to listeners registered by id. The sensor is
 * watched only while at least one listener is registered.
 */
public class AccelerometerServer implements SensorEventListener {

    /**
     * Gets each reading: the values along x, y and z and the time of the reading (ns).
     */
    public interface AccelerateListener {
        void accelerate(float[] values, long timestamp);
    }

    private static final AccelerometerServer sInstance = new AccelerometerServer();

    private final Map<String, AccelerateListener> mListeners = new ConcurrentHashMap<>();
    private boolean mRegistered;

    public static AccelerometerServer getInstance() {
        return sInstance;
    }

    private AccelerometerServer() {
    }

    /**
     * @param replace whether a listener already registered under the id is replaced; if not, the
     *                earlier one stays
     */
    public synchronized void addListener(String id, boolean replace, AccelerateListener listener) {
        if (id == null || listener == null) {
            return;
        }
        if (replace || !mListeners.containsKey(id)) {
            mListeners.put(id, listener);
        }
        if (!mRegistered) {
            SensorManager manager = sensorManager();
            Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mRegistered = manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public synchronized void unregister(String id) {
        if (id != null) {
            mListeners.remove(id);
        }
        if (mListeners.isEmpty() && mRegistered) {
            SensorManager manager = sensorManager();
            if (manager != null) {
                manager.unregisterListener(this);
            }
            mRegistered = false;
        }
    }

    private static SensorManager sensorManager() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (AccelerateListener listener : mListeners.values()) {
            listener.accelerate(event.values, event.timestamp);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
