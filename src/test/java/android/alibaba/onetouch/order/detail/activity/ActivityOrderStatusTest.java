/*
 * Reaches the status page in two ways, through the router with a link and through the order
 * route's helper, and captures the started intent from the application's shadow. A shared helper
 * builds the page from that intent and checks its title and fragment. Each test then reads the
 * fragment's arguments to see which order it was given.
 */
package android.alibaba.onetouch.order.detail.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.order.AliOneTouchOrderRouteImpl;
import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.detail.fragment.FragmentOrderStatus;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The one-touch order status, opened by the route "oneTouchOrderStatus" or the order route's helper, shows the named order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityOrderStatusTest {

    /**
     * Checks the exact fragment class, not instanceof, so a subclass of FragmentOrderStatus would
     * fail. Returns the fragment so callers can read its arguments.
     */
    private static Fragment statusOf(Intent intent) {
        assertEquals(ActivityOrderStatus.class.getName(), intent.getComponent().getClassName());
        ActivityOrderStatus page = Robolectric.buildActivity(ActivityOrderStatus.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_order_status_page_name), page.getSupportActionBar().getTitle().toString());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_content_activity_order_status);
        assertEquals(FragmentOrderStatus.class, shown.getClass());
        return shown;
    }

    @Test
    public void theRouteNamesTheOrderInItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The link's billId and encryptId query values become the fragment arguments "_bill_id"
        // and "encrypt_id", so the page passes link values through under different keys.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://oneTouchOrderStatus?billId=B7&encryptId=E7");
        Fragment shown = statusOf(Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals("B7", shown.getArguments().getString("_bill_id"));
        assertEquals("E7", shown.getArguments().getString("encrypt_id"));
    }

    @Test
    public void theHelperNamesTheOrderInAnExtra() {
        Application app = RuntimeEnvironment.getApplication();
        // Only a bill id is given, so only "_bill_id" is checked. The helper's name says the page
        // is started in a new task, which is needed when the context is the application.
        AliOneTouchOrderRouteImpl.getInstance().jumpToOrderStatusPageWithNewTask(app, "B8");
        assertEquals("B8", statusOf(Shadows.shadowOf(app).getNextStartedActivity()).getArguments().getString("_bill_id"));
    }
}
