/*
 * Opens the card-sending confirmation through two card routes and checks the title each card kind
 * gets and that the send button confirms. open() fires an enalibaba link from the application
 * context, asserts that the link starts ActivityTemplateWithIconsCard, and builds the page from
 * that intent.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The card-sending confirmation, opened by its card routes: titled by the card kind, the send button returns RESULT_OK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityTemplateWithIconsCardTest {

    @Test
    public void aCompanyCardRouteShowsItsTitleAndSendConfirms() {
        // sendText arrives URL-encoded as "Send%20now" and must show decoded as "Send now" on the
        // send button.
        ActivityTemplateWithIconsCard page = open("imCompanyCard?companyId=88&sendText=Send%20now");
        assertEquals(page.getString(R.string.str_send_company_title), page.getSupportActionBar().getTitle().toString());
        Button send = page.findViewById(R.id.id_business_card_send);
        assertEquals("Send now", send.getText().toString());
        // One click sets RESULT_OK and finishes the page.
        send.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // The product link opens the same activity class, so the title follows the route's card
        // kind; here it gets the product title.
        ActivityTemplateWithIconsCard product = open("imProductCard?productId=5");
        assertEquals(page.getString(R.string.str_send_product_title), product.getSupportActionBar().getTitle().toString());
    }

    private static ActivityTemplateWithIconsCard open(String route) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://" + route);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityTemplateWithIconsCard.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTemplateWithIconsCard.class, intent).setup().get();
    }
}
