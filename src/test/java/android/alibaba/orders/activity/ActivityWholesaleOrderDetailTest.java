/*
 * Opens ActivityWholesaleOrderDetail two ways: through AliSourcingOrderRouteImpl's jump helper
 * from a bare caller, and through the router with the order id as a link parameter. The tests
 * check that the page shows the order id somewhere in its view tree, reports a failed load by a
 * toast, and finishes when given no order id.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.AliSourcingOrderRouteImpl;
import android.alibaba.orders.R;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The wholesale order detail, opened by the order route's helper or the link "wholesaleOrderDetail": it names the order, tells a failed load, and closes without an order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityWholesaleOrderDetailTest {

    /**
     * True as soon as any TextView in the tree, searched depth first, shows exactly the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lets the route helper build the intent from a new caller, so the extras are exactly what it
     * puts in; a null order id is passed through as given.
     */
    private static Intent opened(String orderId, String encryId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingOrderRouteImpl.getInstance().jumpToPageWholesaleOrderDetail(caller, orderId, encryId);
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void namesTheOrderAndTellsAFailedLoad() throws Exception {
        ActivityWholesaleOrderDetail page = Robolectric.buildActivity(ActivityWholesaleOrderDetail.class,
                opened("9001", "e9001")).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(shows(page.getWindow().getDecorView(), "9001"));

        // Polls for at most 100 rounds of 20 ms, about two seconds, idling the main looper each
        // round so a posted toast gets shown. Any non-empty text passes.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        String told = ShadowToast.getTextOfLatestToast();
        assertTrue(told != null && !told.isEmpty());
    }

    @Test
    public void theRouteNamesTheOrderOfItsLinkForASignedInMember() {
        // The route is followed for a signed-in member. Sign-out sits in finally, so a failed
        // assertion cannot leave the member signed in for later tests.
        HermesSignedInMember.signIn("ali7");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://wholesaleOrderDetail?_name_order_id=9002");
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(ActivityWholesaleOrderDetail.class.getName(), intent.getComponent().getClassName());
            ActivityWholesaleOrderDetail page = Robolectric.buildActivity(ActivityWholesaleOrderDetail.class, intent).setup().get();
            assertTrue(shows(page.getWindow().getDecorView(), "9002"));
        } finally {
            HermesSignedInMember.signOut();
        }
    }

    @Test
    public void closesWithoutAnOrder() {
        // A null order id with an empty encrypted id is enough for the page to finish during
        // setup.
        assertTrue(Robolectric.buildActivity(ActivityWholesaleOrderDetail.class, opened(null, "")).setup().get().isFinishing());
    }
}
