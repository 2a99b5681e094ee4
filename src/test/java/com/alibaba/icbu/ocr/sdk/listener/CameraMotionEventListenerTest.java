/*
 * Checks that the motion listener posts the auto-shot message to the given handler when it sees a
 * still accelerometer reading. Disabling the listener removes a pending auto-shot, and enabling it
 * again lets the next reading schedule a new one.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The card camera's motion listener, enabled while the camera screen is resumed. */
@RunWith(RobolectricTestRunner.class)
public class CameraMotionEventListenerTest {

    /**
     * An accelerometer event whose three values are all zero.
     */
    private static SensorEvent still() {
        return SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[3]).build();
    }

    @Test
    public void aPauseDropsThePendingShotAndAResumeSchedulesItAgain() {
        // The handler runs on the main looper. The main looper is never idled here, so a posted
        // message stays pending and hasMessages can see it.
        Handler handler = new Handler(Looper.getMainLooper());
        CameraMotionEventListener listener = new CameraMotionEventListener(RuntimeEnvironment.getApplication(), handler);
        listener.enable();
        listener.onSensorChanged(still());
        assertTrue(handler.hasMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE));

        // disable removes the pending MSG_AUTO_TAKE_PICTURE from the handler as well as stopping
        // the listener.
        listener.disable();
        assertFalse(handler.hasMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE));
        // After enable, a fresh reading must schedule the shot again, so the earlier pause has not
        // left the listener stuck.
        listener.enable();
        listener.onSensorChanged(still());
        assertTrue(handler.hasMessages(CameraActivity.MSG_AUTO_TAKE_PICTURE));
    }
}
