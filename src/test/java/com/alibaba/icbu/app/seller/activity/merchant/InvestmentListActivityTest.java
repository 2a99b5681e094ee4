/*
 * Reaches the merchant activity list through the router from the application context. With no
 * seller signed in, the first load fails asynchronously, so each test first waits with
 * LocalGateway.await until the retry view shows. It then calls onDataLoaded with hand-built
 * entities, or drives onLoadMore and onRefresh, and checks the visibility of the retry, list and
 * no-data views and the pull spinner.
 */
package com.alibaba.icbu.app.seller.activity.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo.InvestmentItem;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo.InvestmentListEntity;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The merchant activities, opened through their "merchantActivityList" route: with no signed-in seller the list gives way to the retry view, whose button asks again; a loaded page is listed, an empty one shows the no-data view; a pull while the next page loads does not spin on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InvestmentListActivityTest {

    @Test
    public void aFailedFirstPageShowsTheRetryViewAndItsButtonAsksAgain() throws Exception {
        // Routing from the application context means the started intent is recorded on the
        // application's shadow, not on an activity's.
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://merchantActivityList");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(InvestmentListActivity.class.getName(), intent.getComponent().getClassName());

        InvestmentListActivity page = Robolectric.buildActivity(InvestmentListActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.merchant_title), page.getSupportActionBar().getTitle().toString());
        View retry = page.findViewById(R.id.id_view_network_unavailable_display_layout_investment_list);
        View list = page.findViewById(R.id.rcv_investment_list_layout_investment_list);

        // The load finishes off the test thread, so the test waits for the retry view instead of
        // asserting right away.
        assertTrue(LocalGateway.await(() -> retry.getVisibility() == View.VISIBLE));
        // While the retry view shows, both the list and the no-data view are hidden.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_cnv_no_investment_layout_investment_list).getVisibility());

        // Hiding the retry view first means the next wait can only pass if the retry button really
        // starts a new load that fails and shows it again.
        retry.setVisibility(View.GONE);
        page.findViewById(R.id.id_refresh_network_unavailable_tips).performClick();
        assertTrue(LocalGateway.await(() -> retry.getVisibility() == View.VISIBLE));
    }

    @Test
    public void aLoadedPageListsTheActivitiesAndAnEmptyOneShowsTheNoDataView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://merchantActivityList");
        InvestmentListActivity page = Robolectric.buildActivity(InvestmentListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        View retry = page.findViewById(R.id.id_view_network_unavailable_display_layout_investment_list);
        // Waiting for the first failure ensures it has already arrived and cannot overwrite the
        // state that the calls below set up.
        assertTrue(LocalGateway.await(() -> retry.getVisibility() == View.VISIBLE));
        RecyclerView list = page.findViewById(R.id.rcv_investment_list_layout_investment_list);

        // The entity is built by hand with two items, each with a subject and period, so the
        // adapter has real rows to count.
        InvestmentListEntity loaded = new InvestmentListEntity();
        loaded.investmentList = new ArrayList<>();
        for (String subject : new String[] {"Spring fair", "Summer sale"}) {
            InvestmentItem item = new InvestmentItem();
            item.subject = subject;
            item.activityPeriod = "May";
            loaded.investmentList.add(item);
        }
        page.onDataLoaded(loaded);
        // A successful page hides the retry view left by the earlier failure and shows the list.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // An entity whose list was never set counts as empty: the no-data view shows and the list
        // is hidden.
        page.onDataLoaded(new InvestmentListEntity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_cnv_no_investment_layout_investment_list).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aPullWhileTheNextPageLoadsStopsTheSpinner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://merchantActivityList");
        InvestmentListActivity page = Robolectric.buildActivity(InvestmentListActivity.class,
                Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        View retry = page.findViewById(R.id.id_view_network_unavailable_display_layout_investment_list);
        assertTrue(LocalGateway.await(() -> retry.getVisibility() == View.VISIBLE));
        SwipeRefreshLayout pull = page.findViewById(R.id.srl_refresh_layout_investment_list);

        // The next page is requested first, then a pull is simulated with the spinner on. Idling
        // the main looper runs any work the page posted, after which the spinner must be off
        // rather than left spinning.
        page.onLoadMore();
        pull.setRefreshing(true);
        page.onRefresh();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pull.isRefreshing());
    }
}
