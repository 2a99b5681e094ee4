/*
 * Starts WeexPageActivity with different intents and lets its asynchronous fetch settle. Each test
 * then checks whether the page finished and which activity it launched. All three tests go through
 * open(), and their intents differ only in their data.
 */
package com.alibaba.android.intl.weex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.fragment.WeexPageFragment;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Weex page: it hosts the Weex fragment for its link, falls back to the web page for a link Weex can't fetch, and closes without a link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WeexPageActivityTest {

    /**
     * setup runs create, start and resume. The loop then alternates 10 ms sleeps with draining the
     * main looper until the page finishes or 100 rounds pass, about one second, and returns the
     * page either way so the test judges the outcome.
     */
    private static WeexPageActivity open(Intent intent) throws InterruptedException {
        WeexPageActivity page = Robolectric.buildActivity(WeexPageActivity.class, intent).setup().get();
        // the fetch answers from a worker thread and posts back
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void aLinkWeexCannotFetchOpensAsAWebPage() throws Exception {
        // A relative path with no scheme.
        WeexPageActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("shop/home.js")));
        // The Weex fragment is still the first fragment even though the page then gives up on it.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof WeexPageFragment);
        assertTrue(page.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue of started activities.
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("android.alibaba.support.hybird.CommonHybridActivity", web.getComponent().getClassName());
        // The web page gets the same link, unchanged, inside the HybridRequest extra.
        assertEquals("shop/home.js", ((HybridRequest) web.getParcelableExtra("_extra_hybrid_request")).mUrl);
    }

    @Test
    public void aMissingLocalFileOpensAsAWebPage() throws Exception {
        // A file URI whose path does not exist on the device.
        WeexPageActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/shop/missing.js")));
        assertTrue(page.isFinishing());
        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("file:///sdcard/shop/missing.js", ((HybridRequest) web.getParcelableExtra("_extra_hybrid_request")).mUrl);
    }

    @Test
    public void withoutALinkThePageCloses() throws Exception {
        // An intent with no data; if the page finishes during setup, the loop in open() ends at
        // once.
        WeexPageActivity page = open(new Intent());
        assertTrue(page.isFinishing());
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
    }
}
