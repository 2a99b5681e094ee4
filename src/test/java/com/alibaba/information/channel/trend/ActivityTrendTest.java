/*
 * Opens the trends list activity with Robolectric and checks three things: its action-bar title,
 * that a failed load shows the network-error toast and stops the swipe refresh spinner, and that
 * jumpToDetailForResult starts the detail activity for a result. The started intent must carry the
 * category id and name and the detail request code.
 */
package com.alibaba.information.channel.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.information.channel.R;
import com.alibaba.information.channel.constants.MarketTrendsConstants;
import com.alibaba.information.channel.trendDetail.ActivityTrendDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The market trends list: titled, a failed load says so and stops the spinner, a card opens its category's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityTrendTest {

    @Test
    public void aFailedLoadIsToldAndACardOpensItsDetail() throws Exception {
        ActivityTrend page = Robolectric.buildActivity(ActivityTrend.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTrend.class)).setup().get();
        assertEquals(page.getString(R.string.market_trends_title), page.getSupportActionBar().getTitle().toString());
        SwipeRefreshLayout spinner = page.findViewById(R.id.id_swipe_refresh_layout);
        // The load may answer asynchronously, so the loop sleeps 20 ms and idles the main looper
        // up to 100 times, about two seconds, until a toast appears.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs work posted with or after the toast before the spinner state is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.market_trends_net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isRefreshing());

        page.jumpToDetailForResult("Shoes", "100003", MarketTrendsConstants.ClickType._CLICK_FROM_CATEGORY_TAG);
        // The shadow records the intent and request code the page started for a result, without
        // launching the detail page.
        ShadowActivity.IntentForResult detail = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ActivityTrendDetail.class.getName(), detail.intent.getComponent().getClassName());
        // The extras use the categoryId and categoryName keys, the same keys the detail page is
        // given in its own test.
        assertEquals("100003", detail.intent.getStringExtra("categoryId"));
        assertEquals("Shoes", detail.intent.getStringExtra("categoryName"));
        assertEquals(MarketTrendsConstants.RequestCodeConstants._REQUEST_DETAIL_OPEN, detail.requestCode);
    }
}
