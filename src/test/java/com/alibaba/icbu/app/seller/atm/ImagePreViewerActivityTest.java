/*
 * Writes a 40 by 20 PNG to the cache dir and opens the preview with that File as "_data" and a
 * limit of 1,000,000 pixels. Because the OK button gets its click listener later, the test polls
 * until it has one: up to 500 rounds of 10 ms sleep plus draining the main looper, about five
 * seconds at most. It then requires a drawable in the zoom view and a RESULT_OK that carries width
 * 40 and height 20.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** The chat's picture preview, opened as the chat opens it for a picked picture ("_data", maxNumOfPixels). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImagePreViewerActivityTest {

    @Test
    public void showsThePictureAndOkReturnsItsSize() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePreViewerActivity page = Robolectric.buildActivity(ImagePreViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImagePreViewerActivity.class)
                        .putExtra("_data", picture).putExtra("maxNumOfPixels", 1000000)).setup().get();
        View ok = page.findViewById(R.id.ok);
        // The loop stops as soon as a listener is set, so it fails only through the assertions
        // below if none ever appears.
        for (int i = 0; i < 500 && shadowOf(ok).getOnClickListener() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((ImageView) page.findViewById(R.id.zoom_image)).getDrawable() != null);

        ok.performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The picture's 800 pixels are far below the 1,000,000 limit, and the reported size is the
        // original 40 by 20.
        assertEquals(40, shadowOf(page).getResultIntent().getIntExtra("width", 0));
        assertEquals(20, shadowOf(page).getResultIntent().getIntExtra("height", 0));
    }
}
