/*
 * Checks the video preview screen reached through the hermesVideoPreview route. The test passes a
 * JSON list of two videos, a scene and a start index. It then asserts one pager page per list
 * entry, the pager opened at the given index, and the close button finishing the screen.
 */
package com.alibaba.hermes.media.videoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The video preview opened by the route "hermesVideoPreview": one page a video, at the index given; close ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class VideoPreviewActivityTest {

    @Test
    public void showsEachVideoFromTheIndexAndClosesOnClose() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A JSON array of two entries, each holding a videoPath, so the adapter should report two
        // pages.
        String resource = "[{\"videoPath\":\"file:///sdcard/a.mp4\"},{\"videoPath\":\"file:///sdcard/b.mp4\"}]";
        Router.getInstance().getRouteApi().jumpPage(from,
                "enalibaba://hermesVideoPreview?resource=" + Uri.encode(resource) + "&scene=flutter&index=1");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());

        VideoPreviewActivity page = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = page.findViewById(R.id.pager);
        // One page per array entry.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A click on the close view is all it takes to finish the screen; no back press is needed.
        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }
}
