/*
 * Opens ActivityWholeSale with a wholesale URL and idles the main looper so the web view starts
 * loading. One test feeds the web view client a login URL and expects it to be taken over. It then
 * reports a cancelled login result and expects the page to finish. The other empties the
 * application's started-activity queue and triggers the custom back_to_order_list_flag action. It
 * then presses back and expects a new Intent with goto_order_list set to yes, while the page
 * closes.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The wholesale web page: it loads its link and takes over the shop's login link; a cancelled sign-in closes it, and after the page's "back to order list" action, back opens the order list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityWholeSaleTest {

    private static ActivityWholeSale open() {
        ActivityWholeSale page = Robolectric.buildActivity(ActivityWholeSale.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityWholeSale.class)
                        .putExtra("_extra_url", "https://m.alibaba.com/wholesale.htm")).setup().get();
        // Idling the main looper runs the work setup posted, so the web view has a current URL by
        // the time the test reads it.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void takesOverTheShopsLoginLinkAndACancelledSignInClosesThePage() {
        ActivityWholeSale page = open();
        assertTrue(page.webView.getCurrentUrl().startsWith("https://m.alibaba.com/wholesale.htm"));

        // True from shouldOverrideUrlLoading means the page handles the login link itself instead
        // of letting the web view load it.
        assertTrue(page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "https://login.shop.example?return_url=https://m.alibaba.com/wholesale.htm"));
        // REQUEST_CODE_LOGIN with RESULT_CANCELED is the result that closes the page.
        page.onActivityResult(ActivityWholeSale.REQUEST_CODE_LOGIN, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void afterThePagesBackToOrderListActionBackOpensTheOrderList() {
        ActivityWholeSale page = open();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Drains every Intent queued during start-up, so the next one read is the one the back
        // press starts.
        while (app.getNextStartedActivity() != null) {
            // what the start opened
        }

        // The custom action must come before the back press; only then does back open the order
        // list.
        page.doCustomAction("back_to_order_list_flag");
        page.onBackClickedAction();

        Intent home = app.getNextStartedActivity();
        assertNotNull(home);
        // The order list is requested through the goto_order_list extra set to "yes".
        assertEquals("yes", home.getStringExtra("goto_order_list"));
        assertTrue(page.isFinishing());
    }
}
