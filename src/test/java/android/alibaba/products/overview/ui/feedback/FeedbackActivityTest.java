/*
 * Follows the feedback route from a plain caller to the screen it opens, and checks what the
 * opened screen holds. The route's intent is captured and its target class compared first. The
 * activity is then built from that same intent. The test finally reads the fragment placed in the
 * content frame, to confirm the product and company ids survive the hop from route to activity to
 * fragment arguments.
 */
package android.alibaba.products.overview.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The product feedback list, opened by jumpToProductFeedbackList: shows the feedback of that product and company. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FeedbackActivityTest {

    @Test
    public void showsTheFeedbackOfTheProduct() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // "P5" is the product id and "C6" the company id; both are checked later on the fragment.
        AliSourcingProductsRouteImpl.getInstance().jumpToProductFeedbackList(from, "P5", "C6");
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Confirms the route targets FeedbackActivity, so the build below exercises the real
        // destination of this route.
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());

        // Building from the captured intent gives the activity the route's extras unchanged.
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.wholesale_detail_feedback), page.getActivityNavTitle());
        // The list is expected in the `content_frame` container. `setup()` has already run the
        // activity's fragment transaction by this point.
        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(list instanceof FeedbackFragment);
        // The ids reach the fragment as plain string arguments under the fragment's own key
        // constants, with no change on the way.
        assertEquals("P5", list.getArguments().getString(FeedbackFragment.ARGUMENTS_PRODUCT_ID));
        assertEquals("C6", list.getArguments().getString(FeedbackFragment.ARGUMENTS_COMPANY_ID));
    }
}
