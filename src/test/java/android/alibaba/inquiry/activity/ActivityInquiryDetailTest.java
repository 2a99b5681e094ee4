/*
 * Adds a plain Fragment to a host activity and asks the route helper to open the detail from it.
 * The started intent is recorded on the host's shadow. The detail page is then built from that
 * intent, and the fragment it puts in content_frame is checked, along with its arguments.
 */
package android.alibaba.inquiry.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.inquiry.AliSourcingInquiryRouteImpl;
import android.alibaba.inquiry.R;
import android.alibaba.inquiry.fragment.FragmentInquiryDetail;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An inquiry's detail, opened from a list fragment through the inquiry route's helper: the detail fragment gets the ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInquiryDetailTest {

    @Test
    public void showsTheDetailFragmentForTheInquiry() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = new Fragment();
        // commitNow attaches the fragment at once, so it already has its host when the helper
        // starts the next page from it.
        host.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        // Only five values are asserted below: 3 as _item_position, the subject, "fb1" as
        // _session_feedback_id, "etr1" as _session_encry_trade_id and "mfb1" as
        // _mobile_encry_feedback_id. The other arguments go unchecked.
        AliSourcingInquiryRouteImpl.getInstance().jumpToPageInquiryDetail(list, 3, "Steel pipes", "fb1", "etr1", "tr1",
                "mfb1", "mtr1", null, 17);
        // Read from the host's shadow: starting from the fragment is recorded on its activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityInquiryDetail.class.getName(), intent.getComponent().getClassName());

        ActivityInquiryDetail page = Robolectric.buildActivity(ActivityInquiryDetail.class, intent).setup().get();
        assertEquals(page.getString(R.string.messenger_inquiry_detailtitle), page.getSupportActionBar().getTitle().toString());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(FragmentInquiryDetail.class, shown.getClass());
        Bundle args = shown.getArguments();
        assertEquals(3, args.getInt("_item_position"));
        assertEquals("Steel pipes", args.getString("_subject_info"));
        assertEquals("fb1", args.getString("_session_feedback_id"));
        assertEquals("etr1", args.getString("_session_encry_trade_id"));
        assertEquals("mfb1", args.getString("_mobile_encry_feedback_id"));
    }
}
