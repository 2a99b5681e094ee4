/*
 * Opens ActivityPurposeOrderPost through the router with a product id and company id in the link,
 * building it from the intent the application shadow records. Before any method is chosen, the
 * shipping method row shows the select-method prompt. The page's request for methods fails here,
 * and it reports this with the server-status-error toast.
 */
package android.alibaba.orders.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The purpose-order form opened by the link "po_post": the form is shown, asks for the shipping methods, and tells when they can't be loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityPurposeOrderPostTest {

    @Test
    public void theFormAsksForItsShippingMethodsAndTellsAFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://po_post?productId=601&companyId=77");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityPurposeOrderPost page = Robolectric.buildActivity(ActivityPurposeOrderPost.class, intent).setup().get();
        TextView method = page.findViewById(R.id.id_tv_shipping_method_value);
        assertEquals(page.getString(R.string.ta_potwoplus_selectmethod), method.getText().toString());

        String failed = page.getString(R.string.str_server_status_err);
        // showedToast needs the exact text, and the wait covers the request ending after setup.
        assertTrue(LocalGateway.await(() -> ShadowToast.showedToast(failed)));
    }
}
