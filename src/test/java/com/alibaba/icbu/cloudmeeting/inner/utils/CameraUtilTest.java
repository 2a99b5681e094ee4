/*
 * Registers a back camera with sensor angle 90 and a front camera with 270 on the camera shadow.
 * The orientation helper then sets each camera's display orientation in a plain activity, and the
 * result is read back from the shadow.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.hardware.Camera;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** The meeting preview turns the camera picture upright: a back camera by its sensor angle, a front one mirrored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CameraUtilTest {

    @After
    public void noCameras() {
        // The camera infos are held statically by the shadow, so they are cleared after each test
        // to keep ids 0 and 1 free.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void previewOfABackAndAFrontCameraStandsUpright() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        Camera backCamera = Camera.open(0);
        CameraUtil.setCameraDisplayOrientation(page, 0, backCamera);
        // The back camera keeps its sensor angle of 90.
        assertEquals(90, Shadows.shadowOf(backCamera).getDisplayOrientation());

        Camera frontCamera = Camera.open(1);
        CameraUtil.setCameraDisplayOrientation(page, 1, frontCamera);
        // The front camera also ends at 90, because its 270 mirrored gives 360 − 270 = 90.
        assertEquals(90, Shadows.shadowOf(frontCamera).getDisplayOrientation());
    }
}
