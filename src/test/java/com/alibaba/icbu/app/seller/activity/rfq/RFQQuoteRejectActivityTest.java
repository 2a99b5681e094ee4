/*
 * Opens the rejection reason page through its getIntent factory from a bare activity. With a quote
 * id, the title shows, the title and reason zones start hidden, and the failed load is awaited as
 * an error toast after which the guide is still hidden. With id 0 no load is asked for, seen as no
 * toast at all after the main looper is idled.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Why a quote was rejected, opened as the quote manager opens it for a rejected quote: hides the details until they load and says when loading fails. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteRejectActivityTest {

    /**
     * getIntent needs a context, so a bare activity is built to supply one.
     */
    private static RFQQuoteRejectActivity open(long quoteId) {
        Activity manager = Robolectric.buildActivity(Activity.class).setup().get();
        return Robolectric.buildActivity(RFQQuoteRejectActivity.class,
                RFQQuoteRejectActivity.getIntent(manager, quoteId)).setup().get();
    }

    @Test
    public void detailsStayHiddenAndAFailedLoadSaysSo() throws Exception {
        RFQQuoteRejectActivity page = open(88L);
        assertEquals(page.getString(R.string.rfq_quote_reject_title), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.title_zone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.quote_reject_reason).getVisibility());

        // Loading is asynchronous, so the test polls until the latest toast equals the error
        // string.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.quote_reject_guide).getVisibility());
    }

    @Test
    public void noQuoteIdAsksNothing() throws Exception {
        // Quote id 0 means there is nothing to load.
        open(0L);
        // A short wait plus idling the main looper gives any request the chance to post a toast
        // before asserting none appeared.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
