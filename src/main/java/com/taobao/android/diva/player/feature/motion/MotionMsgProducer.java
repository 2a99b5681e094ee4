/*
 * Acts as a process-wide source of gyroscope samples shared by motion listeners. Sensor callbacks
 * run on a dedicated handler thread and overwrite one shared MotionMsg. A Timer separately pushes
 * that same instance to every listener at a fixed rate, so listeners get the latest sample,
 * possibly several times. Adding the first listener starts the sensor thread and the timer, and
 * removing the last listener stops both. List changes run on a thread pool under the write lock.
 * The timer delivers under the read lock and the message's monitor, so a delivery never overlaps a
 * list change or a sensor write.
 */
package com.taobao.android.diva.player.feature.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MotionMsgProducer implements SensorEventListener{
    /**
     * Wall-clock milliseconds of the previous gyro callback, used to compute each sample's
     * interval.
     */
    private long prevTimeSecond;
    private MotionMsg mMotionMsg;
    private static final double MS2S = 1000.0;
    /**
     * The first delivery waits 33 ms, then deliveries repeat every 10 ms.
     */
    private final int MOTION_TASK_DELAY = 33;
    private final int MOTION_TASK_PERIOD = 10;
    private SensorManager mSensorManager;
    private Timer mTimer;
    private final ArrayList<MotionListener> mListeners = new ArrayList<>();
    private static MotionMsgProducer sProducer;
    private HandlerThread mSensorThread;
    private ReadWriteLock mReadWriteLock;
    private ExecutorService mMotionMsgService;

    /**
     * Creates the single instance on first use. A context passed on any later call is ignored.
     */
    public static MotionMsgProducer getMotionMsgProvider(Context context) {
        if (sProducer == null) {
            synchronized (MotionMsgProducer.class) {
                if (sProducer == null) {
                    sProducer = new MotionMsgProducer(context);
                }
            }
        }
        return sProducer;
    }

    private MotionMsgProducer(Context context) {
        mMotionMsg = new MotionMsg();
        mReadWriteLock = new ReentrantReadWriteLock();
        // The application context is kept, so the singleton holds no activity.
        mSensorManager = (SensorManager)context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        mMotionMsgService = Executors.newCachedThreadPool();
    }

    public void addMotionListener(final MotionListener listener) {
        if (listener != null) {
            // Runs asynchronously, so the listener may not be registered yet when this method
            // returns.
            mMotionMsgService.execute(new Runnable() {
                @Override
                public void run() {
                    mReadWriteLock.writeLock().lock();
                    // Emptiness is checked before adding, so the sensor and timer start only on
                    // the change from no listeners to one. A repeated add is ignored.
                    if (mListeners.isEmpty()) {
                        startGyroAndTimer();
                    }
                    if (!mListeners.contains(listener)) {
                        mListeners.add(listener);
                    }
                    mReadWriteLock.writeLock().unlock();
                }
            });
        }
    }

    public void removeMotionListener(final MotionListener listener) {
        if (listener != null) {
            mMotionMsgService.execute(new Runnable() {
                @Override
                public void run() {
                    mReadWriteLock.writeLock().lock();
                    // Removing an absent listener changes nothing, but if the list is empty
                    // afterwards the sensor and timer are still stopped.
                    mListeners.remove(listener);
                    Log.i("DIVA_PLAYER", "[MotionMsgProducer] removeMotionListener. listener size:" + mListeners.size());
                    if (mListeners.isEmpty()) {
                        stopGyroAndTimer();
                        Log.i("DIVA_PLAYER", "[MotionMsgProducer] gyro data timer canceled.");
                    }
                    mReadWriteLock.writeLock().unlock();
                }
            });
        }
    }

    private void startGyroAndTimer() {
        // Tears down any leftover sensor thread before starting a fresh one.
        if (mSensorThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mSensorThread.quitSafely();
            } else {
                mSensorThread.quit();
            }
            mSensorThread.interrupt();
            mSensorThread = null;
        }
        mSensorThread = new HandlerThread("gyroscope_thread", 10);
        mSensorThread.start();
        Handler sensorHanlder = new Handler(mSensorThread.getLooper());
        Sensor gyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Resets the interval baseline, so the first sample measures from registration.
        prevTimeSecond = System.currentTimeMillis();
        // Callbacks arrive on the sensor thread's looper. A false result, which is logged, means
        // registration failed.
        boolean ret = mSensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME, sensorHanlder);
        Log.i("DIVA_PLAYER", "[MotionMsgProducer] registerListener result:" + ret);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The read lock keeps the list from changing during iteration. The monitor keeps
                // sensor writes out while listeners read the message.
                mReadWriteLock.readLock().lock();
                synchronized (mMotionMsg) {
                    for (MotionListener listener : mListeners) {
                        listener.onMotionChange(mMotionMsg);
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        };
        // Fixed-rate scheduling tries to keep the 10 ms period even when a run is delayed.
        mTimer.scheduleAtFixedRate(task, MOTION_TASK_DELAY, MOTION_TASK_PERIOD);
        Log.i("DIVA_PLAYER", "[MotionMsgProducer addMotionListener] start new Timer");
    }

    private void stopGyroAndTimer() {
        Sensor gyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroSensor != null) {
            Log.i("DIVA_PLAYER", "[MotionMsgProducer stopGyroAndTimer] unregister gyro sensor listener.");
            // Unregisters only the gyroscope, the one sensor this object registers.
            mSensorManager.unregisterListener(this, gyroSensor);
        }
        if (mSensorThread != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                mSensorThread.quitSafely();
            } else {
                mSensorThread.quit();
            }
            mSensorThread.interrupt();
            mSensorThread = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            // Callbacks 20 ms apart give an interval of 20 / 1000 = 0.02 s.
            long now = System.currentTimeMillis();
            synchronized (mMotionMsg) {
                // The three gyroscope values are angular speeds in rad/s around the device's x, y
                // and z axes, stored here as pitch, roll and yaw.
                mMotionMsg.pitch = event.values[0];
                mMotionMsg.roll = event.values[1];
                mMotionMsg.yaw = event.values[2];
                // This is the sensor's nanosecond timestamp, which the consumer converts with
                // 1e-9.
                mMotionMsg.timestamp = event.timestamp;
                mMotionMsg.interval = (now - prevTimeSecond) / MS2S;
            }
            prevTimeSecond = now;
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
