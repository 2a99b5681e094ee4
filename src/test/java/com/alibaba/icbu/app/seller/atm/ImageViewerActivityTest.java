/*
 * Covers the viewer's three opening cases. A local PNG passed by file URI with "_is_local_file"
 * and "_need_remove_button" finishes with RESULT_OK when the R.id.save view is clicked. A remote
 * address with "_need_save_button" false hides that view. An empty "_data" closes the viewer
 * during setup.
 */
package com.alibaba.icbu.app.seller.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The single-image viewer: a local picture with a remove button answers "remove"; a remote one may hide saving; no image closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageViewerActivityTest {

    @Test
    public void aLocalPictureCanBeRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 20 by 10 PNG written to the app's files dir gives the viewer a real local file to
        // open.
        File file = new File(app.getFilesDir(), "quote.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, ImageViewerActivity.class).putExtra("_is_local_file", true)
                .putExtra("_data", Uri.fromFile(file).toString()).putExtra("_need_remove_button", true);
        ImageViewerActivity page = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        // With a readable local file the viewer stays open after setup.
        assertFalse(page.isFinishing());

        // The click targets R.id.save, the view that serves as the remove button when
        // "_need_remove_button" is set, and the result is RESULT_OK.
        page.findViewById(R.id.save).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void aRemotePictureMayHideSavingAndNoPictureCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ImageViewerActivity remote = Robolectric.buildActivity(ImageViewerActivity.class, new Intent(app, ImageViewerActivity.class)
                .putExtra("_data", "https://img.example/a.jpg").putExtra("_need_save_button", false)).setup().get();
        // Only visibility is asserted here, so the image at the address never has to load.
        assertEquals(View.GONE, remote.findViewById(R.id.save).getVisibility());

        // A viewer with an empty "_data" is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(ImageViewerActivity.class, new Intent(app, ImageViewerActivity.class)
                .putExtra("_data", "")).setup().get().isFinishing());
    }
}
