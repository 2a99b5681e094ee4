/*
 * Robolectric tests that open the cloud file detail screen, once through its start helper and once
 * through a previewCloudFile route link, and wait for the failure that follows when no detail
 * arrives. Each wait loop sleeps 20 ms and idles the main looper up to 100 times, about two
 * seconds in all, so that results finished off the main thread can be posted and run.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A chat file's detail, opened through its start helper as the business card opens it: titled by the file; closes when no detail comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CloudFileDetailActivityTest {

    @Test
    public void titledByTheFileAndClosedWhenNoDetailArrives() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper takes the file name, which must be the title straight away, before any detail
        // loads.
        CloudFileDetailActivity.start(chat, "quote.pdf");
        Intent intent = Shadows.shadowOf(chat).getNextStartedActivity();
        CloudFileDetailActivity page = Robolectric.buildActivity(CloudFileDetailActivity.class, intent).setup().get();
        assertEquals("quote.pdf", page.getSupportActionBar().getTitle().toString());

        // The loop stops early once the page finishes; if about two seconds pass without that, the
        // assert after the loop fails.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.common_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageLinkWithoutItsUrlsAsksForTheFileDetail() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The link names an image type and gives file and parent ids but no URLs, so the preview
        // has to request the file detail first.
        Router.getInstance().getRouteApi().jumpPage(chat, "enalibaba://previewCloudFile?materialType=jpg&fileId=f1&fileParentId=p1&selfAliId=220001");
        // no server answers the detail request here, so the preview tells a failure
        String failed = chat.getString(R.string.severerror);
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The text expected here is severerror, not the common_failed text that the detail screen
        // shows.
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
