/*
 * Opens the clip preview from a plain caller with the music offset, clip path and clip position
 * extras. Each test clicks one of two buttons and reads the result that Robolectric recorded.
 * Deleting must hand back the position the page was given, while exit must leave the result unset.
 */
package com.taobao.taopai.social.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The recorder's clip preview (social_live_preview.html): deleting the clip returns its position to the recorder; exit just closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SocialLivePreviewActivityTest {

    private static SocialLivePreviewActivity open() {
        Activity recorder = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 2 goes in under VIDEO_POSITION, and the delete test expects the same key and
        // value back.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://h5.m.taobao.com/taopai/social_live_preview.html"))
                .setClass(recorder, SocialLivePreviewActivity.class)
                .putExtra("MUSIC_SEEK_TO", 2500L).putExtra("VIDEO_PATH", "/sdcard/seg2.mp4").putExtra("VIDEO_POSITION", 2);
        return Robolectric.buildActivity(SocialLivePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void deletingTheClipReturnsItsPositionToTheRecorder() {
        SocialLivePreviewActivity page = open();
        // Checks that the page stays open after setup, so the later finishing check reflects the
        // click.
        assertFalse(page.isFinishing());
        page.findViewById(R.id.btn_remove_item).performClick();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // The -1 default tells a missing extra apart from the expected 2.
        assertEquals(2, Shadows.shadowOf(page).getResultIntent().getIntExtra("VIDEO_POSITION", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void exitClosesWithoutAResult() {
        SocialLivePreviewActivity page = open();
        page.findViewById(R.id.btn_exit).performClick();
        // RESULT_CANCELED is an activity's default result code, so this holds as long as exit
        // never calls setResult.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
