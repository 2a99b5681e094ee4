/*
 * Feeds InquiryDealActivity lists of Inquiry objects through onRequestInquiryList, then calls its
 * assign, item-click and auto-assign callbacks directly. It reads back the toast, the started web
 * intent and whether the page finishes. The target URLs show which inquiry a row holds after
 * removals.
 */
package com.alibaba.icbu.app.seller.present.inquirydeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.sdk.pojo.Inquiry;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The inquiries waiting to be assigned: auto-assign needs some; an assigned one leaves the list; a tapped one opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InquiryDealActivityTest {

    @Test
    public void assignsOpensAndNeedsInquiriesToAutoAssign() {
        InquiryDealActivity page = Robolectric.buildActivity(InquiryDealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InquiryDealActivity.class)).setup().get();
        page.onRequestInquiryList(0, new ArrayList<Inquiry>(), null);
        // With an empty list the auto-assign button only shows a toast.
        page.findViewById(R.id.activity_inquiry_deal_auto_assign_all_tv).performClick();
        assertEquals(page.getString(R.string.bosstodo_no_item_to_deal_with), ShadowToast.getTextOfLatestToast());

        ArrayList<Inquiry> inquiries = new ArrayList<>(JSON.parseArray(
                "[{\"targetUrl\":\"https://m.example/inquiry/1\"},{\"targetUrl\":\"https://m.example/inquiry/2\"}]", Inquiry.class));
        page.onRequestInquiryList(0, inquiries, null);
        // Assigning the inquiry at position 0 removes it, so position 0 now holds inquiry 2.
        page.onRequestAssignOnePageSubject(inquiries.get(0), null, 0);
        page.onItemClick(null, 0);

        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        HybridRequest request = web.getParcelableExtra("_extra_hybrid_request");
        // The web page is reached through a HybridRequest parcelable whose mUrl is the tapped
        // row's targetUrl.
        assertEquals("https://m.example/inquiry/2", request.mUrl);

        page.onRequestAutoAssignInquiry();
        // A successful auto-assign closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void twoAssignsInARowRemoveTheTwoAssignedInquiries() {
        InquiryDealActivity page = Robolectric.buildActivity(InquiryDealActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InquiryDealActivity.class)).setup().get();
        ArrayList<Inquiry> inquiries = new ArrayList<>(JSON.parseArray("[{\"targetUrl\":\"https://m.example/inquiry/1\"},"
                + "{\"targetUrl\":\"https://m.example/inquiry/2\"},{\"targetUrl\":\"https://m.example/inquiry/3\"}]", Inquiry.class));
        page.onRequestInquiryList(0, inquiries, null);

        page.onRequestAssignOnePageSubject(inquiries.get(0), null, 0);
        // Position 1 is where inquiry 2 stood in the list of three, but after the first removal it
        // sits at 0. Inquiry 3 being left at position 0 shows that the page removed inquiry 2, not
        // whatever then sat at index 1.
        page.onRequestAssignOnePageSubject(inquiries.get(1), null, 1);
        page.onItemClick(null, 0);

        Intent web = Shadows.shadowOf(page).getNextStartedActivity();
        HybridRequest request = web.getParcelableExtra("_extra_hybrid_request");
        assertEquals("https://m.example/inquiry/3", request.mUrl);
    }
}
