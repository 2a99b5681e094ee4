/*
 * Tests the screenshot preview screen with Robolectric, following the path the chat record screen
 * takes through it. A plain host activity writes a small PNG and opens the preview through
 * startPreview. The test then loads the captured intent into the preview, taps edit and feeds an
 * OK result back. It finally taps confirm and reads the result the preview sets on itself. Each
 * step depends on the state the previous one leaves behind, so the order cannot change.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The chat evidence screenshot preview, as the chat record screen opens it: shows the shot, edits it, returns the path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ScreenshotPreviewActivityTest {

    @Test
    public void showsTheShotAndConfirmReturnsTheEditedCopy() throws Exception {
        // A bare Activity stands in for the chat record screen; only its cache directory and its
        // record of started activities are used.
        Activity record = Robolectric.buildActivity(Activity.class).setup().get();
        File shot = new File(record.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // The 6×4 size is what the later width check relies on: a drawable 6 pixels wide
            // proves the shown bitmap was decoded from this very file.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // startPreview only starts an activity, so the preview is not running yet; its intent is
        // taken from the host's shadow and launched by hand.
        ScreenshotPreviewActivity.startPreview(record, shot.getPath(), 9931);
        Intent intent = Shadows.shadowOf(record).getNextStartedActivity();
        ScreenshotPreviewActivity page = Robolectric.buildActivity(ScreenshotPreviewActivity.class, intent).setup().get();
        ImageView image = page.findViewById(R.id.image_iv_activity_hermes_im_screenshot_preview);
        assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        page.findViewById(R.id.edit_tv_activity_hermes_im_screenshot_preview).performClick();
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // The editor is expected under request code 9932, not the 9931 handed to startPreview.
        assertEquals(9932, edit.requestCode);
        assertEquals(shot.getPath(), edit.intent.getStringExtra("IMAGE_SOURCE_PATH"));
        String edited = edit.intent.getStringExtra("IMAGE_SAVE_PATH");
        // The edited copy keeps the file name but must be a different path, so the original shot
        // is never overwritten.
        assertTrue(edited.endsWith("shot.png") && !edited.equals(shot.getPath()));
        // Delivers RESULT_OK for the edit request the preview itself started; confirm below must
        // then return the edited copy, not the original.
        Shadows.shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());

        page.findViewById(R.id.confirm_tv_activity_hermes_im_screenshot_preview).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // The path travels back under the "image_path" extra, and the preview finishes itself
        // after setting the result.
        assertEquals(edited, Shadows.shadowOf(page).getResultIntent().getStringExtra("image_path"));
        assertTrue(page.isFinishing());
    }
}
