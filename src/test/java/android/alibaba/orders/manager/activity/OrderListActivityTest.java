/*
 * Robolectric tests of the order list page, reached through the router while a test member is
 * signed in. open() routes a link and builds the page from the recorded intent. One test checks
 * the title and that the status app bar is visible. The other calls onViewItem with orders of two
 * business types, then checks which detail page each one starts and with which extras.
 */
package android.alibaba.orders.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.activity.ActivityWholesaleOrderDetail;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel.TradeAssuranceListItem;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import com.alibaba.hermes.im.HermesSignedInMember;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The route "orderList": all orders with their status picker; an order opens its detail page by kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OrderListActivityTest {

    @Before
    public void signIn() {
        HermesSignedInMember.signIn("ali7");
    }

    @After
    public void signOut() {
        HermesSignedInMember.signOut();
    }

    /**
     * Checks that the recorded intent targets the order list before building the page from it.
     */
    private static OrderListActivity open(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Router.getInstance().getRouteApi().jumpPage(app, link);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
    }

    /**
     * The encrypted id is "e" plus the id; the business type decides which detail page opens.
     */
    private static TradeAssuranceListItem order(String id, String kind) {
        TradeAssuranceListItem item = new TradeAssuranceListItem();
        item.id = id;
        item.encryptTradeId = "e" + id;
        item.businessType = kind;
        return item;
    }

    @Test
    public void allOrdersHaveTheStatusPicker() {
        OrderListActivity all = open("enalibaba://orderList");
        assertEquals(all.getString(R.string.ma_manage_orders), all.getSupportActionBar().getTitle().toString());
        // For the plain link the status picker's app bar is visible.
        assertEquals(View.VISIBLE, all.findViewById(R.id.status_appbar).getVisibility());
    }

    @Test
    public void anOrderOpensTheDetailPageOfItsKind() {
        OrderListActivity page = open("enalibaba://orderList");
        // A trade_assurance order opens OrderDetailActivity with its id under "_name_id", and the
        // true flag comes through as the showAllProducts extra.
        page.onViewItem(order("1", "trade_assurance"), true);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("_name_id"));
        assertTrue(detail.getBooleanExtra("android.alibaba.orders.detail.extras.showAllProducts", false));

        // A secure_payment order opens the wholesale detail page instead, with its id under
        // "_name_order_id".
        page.onViewItem(order("2", "secure_payment"), false);
        Intent wholesale = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityWholesaleOrderDetail.class.getName(), wholesale.getComponent().getClassName());
        assertEquals("2", wholesale.getStringExtra("_name_order_id"));
    }
}
