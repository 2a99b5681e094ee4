/*
 * Opens a bare activity whose whole content is a red view and captures its window with the
 * screenshot helper under its size limit. It then decodes the saved file and checks that the
 * centre pixel is red. Native graphics mode makes drawing and bitmap encoding produce real pixels
 * inside the test.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotHelperTest {

    @Test
    public void theCaptureShowsTheActivityWindow() throws Exception {
        // External storage is reported as mounted before the capture writes its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new View(activity);
        content.setBackgroundColor(Color.RED);
        activity.setContentView(content);
        // Runs pending main-thread work so the content is laid out and drawn before the capture.
        shadowOf(Looper.getMainLooper()).idle();

        String path = ScreenShotHelper.doScreenCapture(activity, ScreenShotHelper.LIMIT_SIZE);

        byte[] data = Files.readAllBytes(new File(path).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertNotNull(saved);
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // A tolerance of 16 per channel allows for lossy compression of the saved image.
        assertEquals(255, Color.red(pixel), 16);
        assertEquals(0, Color.green(pixel), 16);
    }
}
