/*
 * Opens InquiryReversionRateActivity through the router and drives it by calling
 * onRequestOnlineInquiryReversionRate directly with entities parsed by fastjson. It then reads the
 * two rate texts, the comparison text, the staff label and the adapter's row count. A second test
 * replaces a two-row list with a one-row list before a late reminder success arrives for index 1.
 */
package com.alibaba.icbu.app.seller.present.inquiryReversionRate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The inquiry response rate (enalibaba://inquiryResponseRate): the company's rate against the average, and the staff below it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryReversionRateActivityTest {

    @Test
    public void comparesTheRatesAndListsTheStaffBelowAverage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://inquiryResponseRate");
        // The route is checked by the intent it produced, and that same intent builds the page, so
        // the page starts as the router would start it.
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(InquiryReversionRateActivity.class.getName(), sent.getComponent().getClassName());
        InquiryReversionRateActivity page = Robolectric.buildActivity(InquiryReversionRateActivity.class, sent).setup().get();

        page.onRequestOnlineInquiryReversionRate(JSON.parseObject("{\"companyResponseRate\":0.8734,\"avgResponseRate\":0,"
                + "\"underAvgResponseRateDetail\":[{\"remindAccountId\":11,\"status\":\"new\"}]}", InquiryReversionRateEntity.class));

        // Rates arrive as fractions and show as percent with two decimals: 0.8734 becomes 87.34%
        // and 0 becomes 0.00%.
        assertEquals("87.34%", text(page, R.id.left_tv_inquiry_reversion_rate));
        assertEquals("0.00%", text(page, R.id.right_tv_inquiry_reversion_rate));
        // 0.8734 against an average of 0 picks the higher text, and the one detail row for account
        // 11 fills the list and shows the staff label.
        assertEquals(page.getString(R.string.feedbackResponseRate_detail_higher), text(page, R.id.compare_tv_inquiry_reversion_rate));
        assertEquals(View.VISIBLE, page.findViewById(R.id.label_member_inquiry_reversion_rate).getVisibility());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.recycler_view_inquiry_reversion_rate)).getAdapter().getItemCount());

        // Equal rates and no detail array give the equal text. The label hides and the list
        // empties rather than keep the previous row.
        page.onRequestOnlineInquiryReversionRate(JSON.parseObject("{\"companyResponseRate\":0.5,\"avgResponseRate\":0.5}",
                InquiryReversionRateEntity.class));

        assertEquals(page.getString(R.string.feedbackResponseRate_detail_equal), text(page, R.id.compare_tv_inquiry_reversion_rate));
        assertEquals(View.GONE, page.findViewById(R.id.label_member_inquiry_reversion_rate).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_view_inquiry_reversion_rate)).getAdapter().getItemCount());
    }

    @Test
    public void aReminderThatSucceedsAfterTheListShrankLeavesTheRemainingRowAlone() {
        // Built without an intent, unlike the first test, since only the callbacks are exercised.
        InquiryReversionRateActivity page = Robolectric.buildActivity(InquiryReversionRateActivity.class).setup().get();
        page.onRequestOnlineInquiryReversionRate(JSON.parseObject("{\"companyResponseRate\":0.5,\"avgResponseRate\":0.6,"
                + "\"underAvgResponseRateDetail\":[{\"remindAccountId\":11,\"status\":\"new\"},{\"remindAccountId\":12,\"status\":\"new\"}]}",
                InquiryReversionRateEntity.class));
        page.onRequestOnlineInquiryReversionRate(JSON.parseObject("{\"companyResponseRate\":0.5,\"avgResponseRate\":0.6,"
                + "\"underAvgResponseRateDetail\":[{\"remindAccountId\":11,\"status\":\"new\"}]}", InquiryReversionRateEntity.class));

        // Index 1 existed in the first list but is past the end of the current one-row list.
        page.onRequestDoSubordinateRemindInternalSuccess(1);

        // The remaining row keeps status new, so the success for a vanished index neither fails
        // nor marks row 0.
        assertEquals("new", page.mAdapter.getItem(0).status);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
