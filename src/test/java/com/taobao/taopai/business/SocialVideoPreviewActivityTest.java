/*
 * A single Robolectric test opens the page from a plain caller activity with a videoPath extra and
 * reads the intent the page starts from its shadow. It expects that intent to target
 * SocialVideoPreviewActivityV2, keep the videoPath extra, and carry FLAG_ACTIVITY_FORWARD_RESULT.
 * The page itself must be finishing.
 */
package com.taobao.taopai.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The social scenes' publish page: hands its intent and the awaited result on to the social video preview and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SocialVideoPreviewActivityTest {

    @Test
    public void forwardsItsIntentToThePreviewAndCloses() {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(editor, SocialVideoPreviewActivity.class).putExtra("videoPath", "/sdcard/v.mp4");
        SocialVideoPreviewActivity page = Robolectric.buildActivity(SocialVideoPreviewActivity.class, intent).setup().get();

        Intent preview = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SocialVideoPreviewActivityV2.class.getName(), preview.getComponent().getClassName());
        assertEquals("/sdcard/v.mp4", preview.getStringExtra("videoPath"));
        // With FLAG_ACTIVITY_FORWARD_RESULT, the V2 page's result goes to whoever started this
        // page, which is why this page can finish at once.
        assertTrue((preview.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(page.isFinishing());
    }
}
