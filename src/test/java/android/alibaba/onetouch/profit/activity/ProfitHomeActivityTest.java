/*
 * Opens the profits home through its router link rather than an explicit intent, so the route
 * mapping is exercised too. It then picks the current and history tabs out of the activity's
 * fragments by type and, for each, waits for its header to become visible and expects the
 * placeholders: a dash for the name, 0.00 for the money and 0 for the count.
 */
package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.HistoryProfitFragment;
import android.alibaba.onetouch.profit.fragment.PredictProfitFragment;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** My profits, opened by the link "partner_profit": profits that can't be loaded leave both tabs' summaries at their placeholders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProfitHomeActivityTest {

    /**
     * Reads the text of a view inside a tab's own layout; it throws if the tab has no view, the id
     * is absent or the view is not a TextView.
     */
    private static String shown(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void profitsThatCannotBeLoadedLeaveThePlaceholders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric a started activity is only recorded on the application's shadow, so
        // the route's intent is taken from there on the next line and the activity is built from
        // it by hand.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://partner_profit");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ProfitHomeActivity page = Robolectric.buildActivity(ProfitHomeActivity.class, intent).setup().get();
        // Both start null; if either tab type is missing, the loop below dereferences null and the
        // test fails with an exception rather than an assertion.
        Fragment current = null;
        Fragment history = null;
        for (Fragment tab : page.getSupportFragmentManager().getFragments()) {
            if (tab instanceof PredictProfitFragment) {
                current = tab;
            } else if (tab instanceof HistoryProfitFragment) {
                history = tab;
            }
        }
        for (Fragment tab : new Fragment[]{current, history}) {
            // Each tab has its own header id, chosen by comparing the tab's identity with current.
            View header = tab.getView().findViewById(tab == current ? R.id.header_profit_predict : R.id.header_profit_history);
            // The header may turn visible only after loading settles, so visibility is polled with
            // LocalGateway.await and its result asserted.
            assertTrue(LocalGateway.await(() -> header.getVisibility() == View.VISIBLE));
            // These three values are what remains when no profit data was filled in; real figures
            // would replace them.
            assertEquals("-", shown(tab, R.id.profit_money_name_text_view));
            assertEquals("0.00", shown(tab, R.id.profit_money_content_text_view));
            assertEquals("0", shown(tab, R.id.profit_number_content_text_view));
        }
    }
}
