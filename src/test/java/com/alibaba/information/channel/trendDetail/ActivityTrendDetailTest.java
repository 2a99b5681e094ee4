/*
 * Builds the trend detail activity three ways: from card extras, from a link uri with query
 * parameters, and with neither. It checks the action-bar title each time. The title is the
 * category name, a space and the trends string, or the trends string alone when no name is given.
 */
package com.alibaba.information.channel.trendDetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.information.channel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The market trend detail, opened from a trends card or from its link: titled after the category, and answering the list to refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityTrendDetailTest {

    @Test
    public void titledAfterTheCategoryOfTheCardOrTheLink() {
        Intent fromCard = new Intent(RuntimeEnvironment.getApplication(), ActivityTrendDetail.class)
                .putExtra("categoryName", "Shoes").putExtra("categoryId", "100003");
        ActivityTrendDetail page = Robolectric.buildActivity(ActivityTrendDetail.class, fromCard).setup().get();
        String trends = page.getString(R.string.market_trends_title_trends);
        assertEquals("Shoes " + trends, page.getSupportActionBar().getTitle().toString());
        // After setup the page has already set result code 9004, which the list that opened it
        // receives.
        assertEquals(9004, Shadows.shadowOf(page).getResultCode());

        Intent fromLink = new Intent(RuntimeEnvironment.getApplication(), ActivityTrendDetail.class)
                .setData(Uri.parse("enalibaba://marketTrendsDetail?categoryId=7&categoryName=Bags"));
        ActivityTrendDetail linked = Robolectric.buildActivity(ActivityTrendDetail.class, fromLink).setup().get();
        assertEquals("Bags " + trends, linked.getSupportActionBar().getTitle().toString());

        // With no extras and no data there is no name, so the title is the trends string with no
        // leading space.
        ActivityTrendDetail bare = Robolectric.buildActivity(ActivityTrendDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTrendDetail.class)).setup().get();
        assertEquals(trends, bare.getSupportActionBar().getTitle().toString());
    }
}
