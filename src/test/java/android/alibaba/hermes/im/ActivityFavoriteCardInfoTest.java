/*
 * Follows the favourite-card route from a blank host page to the page it starts, then builds that
 * page from the captured intent and checks its action-bar title.
 */
package android.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The business-card favourites page opened through its route, titled as the send-favourite page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityFavoriteCardInfoTest {

    @Test
    public void theRouteOpensTheTitledFavouriteCardPage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingProductsRouteImpl.getInstance().jumpToPageFavoriteCardInfo(from);
        // getNextStartedActivity only hands back the recorded intent and launches nothing, so the
        // page is built from that same intent in the next step.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityFavoriteCardInfo.class.getName(), intent.getComponent().getClassName());

        ActivityFavoriteCardInfo page = Robolectric.buildActivity(ActivityFavoriteCardInfo.class, intent).setup().get();
        // getTitle returns a CharSequence, so it is turned into a String before it is compared
        // with the resource text.
        assertEquals(page.getString(R.string.str_send_favorite_title), page.getSupportActionBar().getTitle().toString());
    }
}
