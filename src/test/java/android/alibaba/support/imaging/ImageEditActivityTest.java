/*
 * Writes a red 40 by 30 PNG to a temporary folder, builds the editor's intent through
 * ImageToolboxRouter with an extra save path, and starts ImageEditActivity on it. After
 * onDoneClick, the test polls until the activity finishes. It then checks the result code, the
 * save and source paths in the result intent, and that the saved file is not empty. A second test
 * starts the editor with an empty intent and expects it to finish straight away.
 */
package android.alibaba.support.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.base.activity.toolbox.ImageToolboxRouter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The picture editor opened from the picker's preview: Done writes the edited picture and hands its path back; without a picture it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageEditActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so photo.png
     * and edited.jpg never clash across runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void doneSavesTheEditedPictureAndReturnsItsPath() throws Exception {
        File source = folder.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(folder.getRoot(), "edited.jpg");
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        Intent open = ImageToolboxRouter.getImageEditIntent(preview, source.getPath(), null).putExtra("IMAGE_SAVE_PATH", saved.getPath());
        ImageEditActivity page = Robolectric.buildActivity(ImageEditActivity.class, open).setup().get();
        // With a source path the editor stays open, unlike the empty-intent case below.
        assertFalse(page.isFinishing());
        // the picture as the image loader hands it over
        page.mImgView.setImageBitmap(bitmap);

        page.onDoneClick();
        // Saving may complete off the main thread, so the loop sleeps 20 ms and drains the main
        // looper up to 100 times, about two seconds, until the activity finishes; if it never
        // finishes, the result asserts below fail.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(saved.getPath(), shadow.getResultIntent().getStringExtra(ImageEditActivity.EXTRA_IMAGE_SAVE_PATH));
        assertEquals(source.getPath(), shadow.getResultIntent().getStringExtra(ImageEditActivity.EXTRA_IMAGE_SOURCE_PATH));
        // A non-zero length shows the picture was actually written to the requested path, not
        // merely reported there.
        assertTrue(saved.length() > 0);
    }

    @Test
    public void withoutAPictureTheEditorCloses() {
        assertTrue(Robolectric.buildActivity(ImageEditActivity.class, new Intent()).setup().get().isFinishing());
    }
}
