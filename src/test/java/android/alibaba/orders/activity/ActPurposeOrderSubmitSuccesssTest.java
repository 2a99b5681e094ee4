/*
 * Builds ActPurposeOrderSubmitSuccesss from an intent holding the sent order's id and encrypted
 * id, then checks its title. It clicks the page's two links in turn and reads each started
 * activity from the shadow. Each getNextStartedActivity call removes the intent it returns, so the
 * second call sees only what the second click opened.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.manager.activity.OrderDetailActivity;
import android.alibaba.orders.manager.activity.OrderListActivity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page after a purchase order is sent: it leads to the sent order's detail or to the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActPurposeOrderSubmitSuccesssTest {

    @Test
    public void leadsToTheSentOrderOrToTheList() {
        // as the order confirmation opens it once the order is accepted
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActPurposeOrderSubmitSuccesss.class)
                .putExtra("_name_id", "700").putExtra("_name_encry_id", "e700");
        ActPurposeOrderSubmitSuccesss page = Robolectric.buildActivity(ActPurposeOrderSubmitSuccesss.class, intent).setup().get();
        assertEquals(page.getString(R.string.ta_po_submitsuccessful), page.getSupportActionBar().getTitle().toString());

        // The detail link passes both ids on under the same extra names it was given, "700" and
        // "e700".
        page.findViewById(R.id.id_tv_detail_purpose_order_post).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("700", detail.getStringExtra("_name_id"));
        assertEquals("e700", detail.getStringExtra("_name_encry_id"));

        // The list link opens OrderListActivity; no extras are checked for it.
        page.findViewById(R.id.id_tv_order_purpose_order_post).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
