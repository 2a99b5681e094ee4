/*
 * Opens the detail page from getLaunchIntent with an activity id, then passes a parsed entity
 * straight to loadDataToUI, with no network call. It checks the time text and one coupon card,
 * including how the denomination and the count are rendered.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityDetailEntity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A visitor coupon activity's detail, opened from the activity list with its id: its time and one card a coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MarketingActivityDetailActivityTest {

    @Test
    public void showsTheTimeAndACardPerCouponInWholeDollars() {
        // The id 77 only has to reach the launch intent, because the data is supplied by hand
        // below.
        MarketingActivityDetailActivity page = Robolectric.buildActivity(MarketingActivityDetailActivity.class,
                MarketingActivityDetailActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), 77L)).setup().get();
        assertEquals(page.getString(R.string.marketing_holding_coupon_detail_title), page.getSupportActionBar().getTitle().toString());
        // One coupon with denomination 550 and couponCount 20. getCount and totalDiscountAmount
        // are parsed but not asserted.
        MarketingActivityDetailEntity detail = JSON.parseObject("{\"activity\":{\"activeTimeBucket\":\"2027-01-01 ~ 2027-01-31\","
                + "\"totalDiscountAmount\":12000,\"couponList\":[{\"denomination\":550,\"couponCount\":20,\"getCount\":4}]}}",
                MarketingActivityDetailEntity.class);

        // The views are looked up before loading, because loadDataToUI fills these same views
        // rather than replacing them.
        TextView time = page.findViewById(R.id.tv_activity_valid_time_layout_visitor_coupon_detail);
        LinearLayout cards = page.findViewById(R.id.ll_coupon_container_layout_visitor_coupon_detail);

        page.loadDataToUI(detail);

        assertEquals("2027-01-01 ~ 2027-01-31", time.getText().toString());
        // One entry in couponList gives exactly one child card.
        assertEquals(1, cards.getChildCount());
        View card = cards.getChildAt(0);
        // 550 is shown as "$5": the amount is divided by 100 and the fraction dropped, as the
        // whole-dollar rule in the test name requires.
        assertEquals("$5", ((TextView) card.findViewById(R.id.tv_coupon_card_view_activity_detail_coupon_item)).getText().toString());
        // The count is rendered as the raw couponCount, 20, directly followed by the piece string
        // with no separator.
        assertEquals("20" + page.getString(R.string.marketing_visitorList_piece),
                ((TextView) card.findViewById(R.id.tv_coupon_count_view_activity_detail_coupon_item)).getText().toString());
    }
}
