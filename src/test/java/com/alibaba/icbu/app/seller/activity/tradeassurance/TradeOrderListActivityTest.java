/*
 * Builds the order list from getIntent with a currency and an amount, checks the amount label, and
 * then feeds orders directly into updateOrders. A non-empty list shows the ListView and hides the
 * empty note. A null list swaps the two.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderListItem;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trade assurance orders, opened as the plugin's trade action opens them: the assured amount, then the orders or the empty note. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TradeOrderListActivityTest {

    @Test
    public void showsTheAmountAndTheOrdersOrTheEmptyNote() {
        TradeOrderListActivity page = Robolectric.buildActivity(TradeOrderListActivity.class,
                TradeOrderListActivity.getIntent(RuntimeEnvironment.getApplication(), "USD", "1000")).setup().get();
        // The currency and amount are joined with no space, so "USD" and "1000" give "USD1000"
        // inside the formatted string.
        assertEquals(page.getString(R.string.trade_assurance_amount, "USD1000"),
                ((TextView) page.findViewById(R.id.trade_amount)).getText().toString());
        ListView orders = page.findViewById(R.id.orders_list);
        View empty = page.findViewById(R.id.no_content_layout);

        // These are two items parsed from JSON with only orderId set; the flag passed is true in
        // both calls.
        page.updateOrders(JSON.parseArray("[{\"orderId\":1},{\"orderId\":2}]", OrderListItem.class), true);
        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // The adapter count includes header and footer views, so subtracting them leaves the 2
        // order rows.
        assertEquals(2, orders.getAdapter().getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());

        // A null list must hide the list and show the empty note.
        page.updateOrders(null, true);
        assertEquals(View.GONE, orders.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
