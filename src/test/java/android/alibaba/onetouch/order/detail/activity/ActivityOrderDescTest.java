/*
 * Uses ActivityOrderDesc.start to build the intent from a plain caller, then builds the page from
 * that captured intent, the way a real start would. The header texts are the label strings with
 * the order's number or state appended directly. A null order starts nothing. An order whose state
 * flow entry has only an event name still opens once its intent has been through a parcel.
 */
package android.alibaba.onetouch.order.detail.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** An order's description, opened through its start helper from the order status: the order's number and state head the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityOrderDescTest {

    /**
     * Both stateName and billNumber are set, so both header rows have values to show.
     */
    @Test
    public void showsTheOrderNumberAndState() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetail order = new OrderDetail();
        order.billNumber = "B100";
        order.stateName = "Shipped";
        // start() builds the intent and starts it from the caller. The caller's shadow records it
        // without running the page.
        ActivityOrderDesc.start(caller, order);
        Intent intent = shadowOf(caller).getNextStartedActivity();

        // The page is built from exactly the intent start() produced, so the extras keys used by
        // start() and the page must match.
        ActivityOrderDesc page = Robolectric.buildActivity(ActivityOrderDesc.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_order_detail_page_name), page.getSupportActionBar().getTitle().toString());
        // The label and the number are joined with no separator added by the test, so the label
        // string must hold any spacing itself.
        assertEquals(page.getString(R.string.otp_order_order_no) + "B100",
                ((TextView) page.findViewById(R.id.tv_order_id_title)).getText().toString());
        assertEquals(page.getString(R.string.otp_order_order_status) + "Shipped",
                ((TextView) page.findViewById(R.id.tv_order_status_info_title)).getText().toString());
    }

    @Test
    public void noOrderOpensNothing() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A null order is accepted and simply starts nothing.
        ActivityOrderDesc.start(caller, null);
        assertEquals(null, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void anOrderWithAStateOfNoTimeOpensItsDescription() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetail order = new OrderDetail();
        order.billNumber = "B100";
        // Only eventName is set. The entry has no time, which is the case this test covers.
        OrderDetail.StateFlowBean state = new OrderDetail.StateFlowBean();
        state.eventName = "Shipped";
        order.stateFlow = Collections.singletonList(state);
        ActivityOrderDesc.start(caller, order);
        // the system carries the intent to the page as a parcel
        Parcel parcel = Parcel.obtain();
        // Written from the intent the caller recorded, so every extra start() added has to survive
        // writing to a parcel.
        shadowOf(caller).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start of the parcel. Without it, reading would begin at the end of what
        // was just written.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has read everything it needs.
        parcel.recycle();

        ActivityOrderDesc page = Robolectric.buildActivity(ActivityOrderDesc.class, intent).setup().get();
        // Only the number row is checked. The test is about the page opening with this order, not
        // about how the state is shown.
        assertEquals(page.getString(R.string.otp_order_order_no) + "B100",
                ((TextView) page.findViewById(R.id.tv_order_id_title)).getText().toString());
    }
}
