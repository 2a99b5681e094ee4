/*
 * Robolectric tests of the order detail page, opened by the route helper jumpToPageTaOrderDetail
 * from a plain caller activity. The intent the helper records is used to build the page. With ids
 * the failed load is awaited as a toast while the page stays open; with null ids the page finishes
 * during setup.
 */
package android.alibaba.orders.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.R;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** An order's detail, opened by the order route's helper: it loads the order and tells a failed load; without an order it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OrderDetailActivityTest {

    /**
     * A bare Activity serves as the caller, since the helper starts the page from it; the recorded
     * intent carries whatever the helper put in.
     */
    private static Intent opened(String id, String encryId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingOrderRouteImpl.getInstance().jumpToPageTaOrderDetail(caller, id, encryId);
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void tellsAFailedLoadOfTheOrder() throws Exception {
        // Clears earlier toasts so the polling waits for one from this load.
        ShadowToast.reset();
        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, opened("700", "e700")).setup().get();
        // Up to 100 rounds of 20 ms, idling the main looper so the failed load is delivered as a
        // toast.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutAnOrder() {
        // Null id and null encrypted id make the page finish during setup.
        assertTrue(Robolectric.buildActivity(OrderDetailActivity.class, opened(null, null)).setup().get().isFinishing());
    }
}
