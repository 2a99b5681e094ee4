/*
 * Checks the attachment image picker's folder screen in two cases, building it from the intent its
 * own getIntent factory makes. With external storage removed, the screen shows the no-card toast
 * and finishes during setup. With storage mounted, it stays open, ignores a cancelled child result
 * and, on an OK result, finishes with the child's "picked" extra passed back to the opener.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The picture folders of the attachment picker, opened as the attachment list opens it: it needs mounted storage, and a picture picked in a folder goes back to the opener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageExplorerActivityTest {

    /**
     * Each call builds and fully starts a fresh screen, so the storage state must be set before
     * calling it; the storage check runs during setup.
     */
    private static ImageExplorerActivity open() {
        return Robolectric.buildActivity(ImageExplorerActivity.class,
                ImageExplorerActivity.getIntent(RuntimeEnvironment.getApplication(), 1, 5, 1024 * 1024)).setup().get();
    }

    @Test
    public void withoutStorageItSaysSoAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ImageExplorerActivity page = open();
        assertTrue(page.isFinishing());
        // ShadowToast keeps the text of the most recent toast, which proves the message was shown
        // before the screen finished.
        assertEquals(page.getString(R.string.error_no_sdcard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickInAFolderIsPassedBackAndACancelStays() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageExplorerActivity page = open();
        assertEquals(page.getString(R.string.title_image_explorer), page.getSupportActionBar().getTitle().toString());

        // A cancelled result with no data must leave the screen open, so the user stays in the
        // folder list.
        page.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
        Intent picked = new Intent().putExtra("picked", "a.jpg");
        // Request code 1 is the same as in the cancel above; the OK result carries a "picked"
        // extra that must reach the opener.
        page.onActivityResult(1, Activity.RESULT_OK, picked);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // The intent handed back to the opener still holds "a.jpg" under the same key.
        assertEquals("a.jpg", Shadows.shadowOf(page).getResultIntent().getStringExtra("picked"));
    }
}
