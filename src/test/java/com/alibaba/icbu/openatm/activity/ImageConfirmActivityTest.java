/*
 * Checks the image confirm page. The page decodes the file passed in "_data", limited by an
 * optional maxNumOfPixels cap, and shows it in the zoom view. OK writes the shown bitmap back to
 * the same file and returns its width and height. The zoom buttons rescale the shown bitmap, and
 * Back returns result code 2. The page sets its image later, so the tests poll the view for a
 * drawable before acting on it.
 */
package com.alibaba.icbu.openatm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The image confirm page shows the picture sampled down below its pixel cap, and OK writes it back and answers its size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageConfirmActivityTest {

    /**
     * Each test's files live in a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void okWritesTheSampledPictureBackAndAnswersItsSize() throws Exception {
        File image = folder.newFile("shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The 2000 by 1000 picture has 2,000,000 pixels, twice the 1,000,000 cap. Halving each
            // side gives 1000 by 500, or 500,000 pixels, which is the size the answer and the
            // rewritten file must have.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConfirmActivity.class)
                .putExtra("_data", image).putExtra("maxNumOfPixels", 1000000);
        ImageConfirmActivity page = Robolectric.buildActivity(ImageConfirmActivity.class, intent).setup().get();
        ImageView shown = page.findViewById(IdRes.zoom_image);
        // The drawable is polled for up to 100 rounds of 50 ms, with the main looper drained each
        // round so that posted work can set the image.
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        page.findViewById(IdRes.ok).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1000, shadow.getResultIntent().getIntExtra("width", 0));
        assertEquals(500, shadow.getResultIntent().getIntExtra("height", 0));
        // The file on disk is overwritten with the sampled bitmap, so reading it back shows width
        // 1000, not 2000.
        assertEquals(1000, BitmapFactory.decodeFile(image.getPath()).getWidth());
        assertTrue(page.isFinishing());
    }

    @Test
    public void zoomButtonsRescaleThePicture() throws Exception {
        File image = folder.newFile("zoom.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // No maxNumOfPixels extra is given here, so the 800 by 400 picture is shown at 800
            // wide.
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConfirmActivity.class)
                .putExtra("_data", image);
        ImageConfirmActivity page = Robolectric.buildActivity(ImageConfirmActivity.class, intent).setup().get();
        ImageView shown = page.findViewById(IdRes.zoom_image);
        for (int i = 0; i < 100 && shown.getDrawable() == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The test gives the page two fresh buttons with the page as their click listener, so each
        // click goes to the page's own onClick.
        page.zoomInButton = new Button(page);
        page.zoomOutButton = new Button(page);
        page.zoomInButton.setOnClickListener(page);
        page.zoomOutButton.setOnClickListener(page);

        page.zoomInButton.performClick();
        // Zoom in makes the shown bitmap 1000 wide, 1.25 times 800. Zoom out brings it back to
        // 800.
        assertEquals(1000, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        page.zoomOutButton.performClick();
        assertEquals(800, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void backAnswersTwo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageConfirmActivity.class)
                .putExtra("_data", new File(folder.getRoot(), "none.jpg"));
        ImageConfirmActivity page = Robolectric.buildActivity(ImageConfirmActivity.class, intent).setup().get();
        page.findViewById(IdRes.back).performClick();
        // Back sets result code 2, which is neither RESULT_OK (-1) nor RESULT_CANCELED (0).
        assertEquals(2, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
