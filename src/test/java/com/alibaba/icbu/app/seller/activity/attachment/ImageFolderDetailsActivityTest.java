/*
 * Opens one picture folder screen through its getIntent factory with folder id "f1" and name
 * "Camera", then checks the action-bar title, the compress/original toggle and the send menu. The
 * two buttons work as a pair: the one for the mode in force is disabled, so a click flips which
 * one can be pressed.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

/** One picture folder of the attachment picker, opened as the folder list opens it: its name, the compress/original switch, nothing sent unchosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ImageFolderDetailsActivityTest {

    @Test
    public void showsTheFolderSwitchesCompressionAndSendsNothingUnchosen() {
        // Set before building, so the screen sees mounted storage from its first lifecycle step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageFolderDetailsActivity page = Robolectric.buildActivity(ImageFolderDetailsActivity.class,
                ImageFolderDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), "f1", "Camera", 0, 5, 1024 * 1024)).setup().get();
        assertEquals("Camera", page.getSupportActionBar().getTitle().toString());
        Button compress = page.findViewById(R.id.btn_compress);
        Button original = page.findViewById(R.id.btn_origin);
        // At start, compress can be pressed and original cannot.
        assertTrue(compress.isEnabled());
        assertFalse(original.isEnabled());

        // Pressing compress disables it and enables original, which is the same swap in reverse.
        compress.performClick();
        assertFalse(compress.isEnabled());
        assertTrue(original.isEnabled());

        // Send with no picture chosen leaves the screen open.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_send));
        assertFalse(page.isFinishing());
    }
}
