/*
 * Starts the post-inquiry page twice, once with the chat button switched off and once with only a
 * product id. Each time it reads the title and button visibility that `setup()` leaves behind. The
 * callback `onLoadInterestProducts` is called directly with null to stand for a load that returned
 * nothing. That lets the test check the header without any network involved.
 */
package android.alibaba.products.overview.ui.interestedproducts;

import static org.junit.Assert.assertEquals;

import android.alibaba.products.R;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The page after an inquiry is sent ("interestedProduct"): a page opened from a chat hides the chat button, and no recommendations hide their heading. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityInterestedProductsTest {

    @Test
    public void fromAChatTheChatButtonIsHiddenAndNoRecommendationsHideTheirHeading() {
        // Setting `_name_display_chat` to false is how a page opened from a chat asks to hide the
        // chat button. The product id and login id come along as a normal caller would send them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityInterestedProducts.class)
                .putExtra("_product_id", "p1").putExtra("_name_login_id", "seller1")
                .putExtra("_name_display_chat", false);
        ActivityInterestedProducts page = Robolectric.buildActivity(ActivityInterestedProducts.class, intent).setup().get();
        // The action bar title is the send-inquiry string, not a product or company name.
        assertEquals(page.getString(R.string.product_detail_send_inquiry), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, page.findViewById(R.id.id_interest_chat_now_btn).getVisibility());

        // Calling the load callback directly with null stands for "no recommendations". The header
        // must then be GONE, so null is handled as an empty result rather than causing a crash.
        page.onLoadInterestProducts(null);
        assertEquals(View.GONE, page.findViewById(R.id.id_interest_title_activity_interested_products_header).getVisibility());

        // With only a product id and no `_name_display_chat` extra, the chat button stays VISIBLE.
        // So the button is shown by default and hidden only by an explicit false.
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), ActivityInterestedProducts.class).putExtra("_product_id", "p1");
        ActivityInterestedProducts other = Robolectric.buildActivity(ActivityInterestedProducts.class, plain).setup().get();
        assertEquals(View.VISIBLE, other.findViewById(R.id.id_interest_chat_now_btn).getVisibility());
    }
}
