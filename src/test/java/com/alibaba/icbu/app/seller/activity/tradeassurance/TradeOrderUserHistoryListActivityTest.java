/*
 * Routes to one buyer's order history with a target id, builds the page, and waits for its load to
 * fail with the server-status toast. After the failure the list is hidden, while the learn-more
 * view is still present. The test then fills the page's adapter itself and clicks the first order
 * row. That click must start the order detail with the order id turned into a long.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.hermsorder.TradeAssuranceInfo;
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
import org.robolectric.shadows.ShadowToast;

/** One buyer's order history, opened through its "po_history" route: a failed load shows the empty view and says so; a tapped order opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TradeOrderUserHistoryListActivityTest {

    @Test
    public void aFailedLoadShowsTheEmptyViewAndATappedOrderOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // _name_target_id carries the id of the buyer whose history is loaded.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://po_history?_name_target_id=buyer7");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TradeOrderUserHistoryListActivity.class.getName(), intent.getComponent().getClassName());

        TradeOrderUserHistoryListActivity page = Robolectric.buildActivity(TradeOrderUserHistoryListActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.messenger_orderhistory_title), page.getSupportActionBar().getTitle().toString());
        // The load ends in failure here, and await must see the str_server_status_err toast.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.str_server_status_err).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.id_list_frag_ta_tracking_list).getVisibility());
        assertNotNull(page.findViewById(R.id.id_learn_more_frag_ta_tracking_list));

        TradeAssuranceInfo order = new TradeAssuranceInfo();
        order.orderId = "3001";
        // With taOrder set to false, this checks that an order marked as not Trade Assurance still
        // opens the same detail page.
        order.taOrder = false;
        ArrayList<TradeAssuranceInfo> orders = new ArrayList<>();
        orders.add(order);
        // The adapter and the pull-to-refresh list are read straight from the page's fields, so
        // they must stay reachable from this package.
        page.adapter.setArrayList(orders);
        ListView list = page.listView.getRefreshableView();
        // Positions count the header views first, so the first order sits at
        // getHeaderViewsCount(); the view passed is null and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        Intent detail = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(TradeOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The string orderId "3001" must arrive as the long 3001 under EXTRA_ORDER_ID.
        assertEquals(3001L, detail.getLongExtra(TradeOrderDetailActivity.EXTRA_ORDER_ID, 0));
    }
}
