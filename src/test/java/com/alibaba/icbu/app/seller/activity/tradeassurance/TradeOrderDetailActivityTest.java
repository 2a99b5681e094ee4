/*
 * Covers three ways an order detail is opened: the intent from getIntent with a numeric id, the
 * orderDetail route with a non-numeric id, and the TradeAssuranceDetail plugin action. A numeric
 * id starts a load behind a dialog, and the test waits for that dialog to close. A non-numeric id
 * shows no dialog and leaves the page open but empty. The plugin action starts the page for "9001"
 * and returns false for a lettered trade number.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.view.View;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.plugin.NativeActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A Trade Assurance order, opened as the order list opens it and through its "orderDetail" route: asks for a valid order only and keeps the content hidden until one loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TradeOrderDetailActivityTest {

    @Test
    public void fromTheListItLoadsTheOrderAndKeepsTheContentHiddenWhenThatFails() throws Exception {
        // getIntent is the order list's way in, and 9001 is a numeric id, so the page asks for
        // that order while it is set up.
        Intent intent = TradeOrderDetailActivity.getIntent(RuntimeEnvironment.getApplication(), 9001L);
        TradeOrderDetailActivity page = Robolectric.buildActivity(TradeOrderDetailActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.trade_order_details), page.getSupportActionBar().getTitle().toString());
        // The latest dialog right after setup is taken as the loading dialog and held, so the wait
        // below can watch it close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertEquals(View.GONE, page.findViewById(R.id.order_details).getVisibility());

        // LocalGateway.await must report that the dialog stopped showing, which marks the end of
        // the failed load.
        assertTrue(LocalGateway.await(() -> !loading.isShowing()));
        // A failed load must reveal neither the status, the details nor the no-permission layout.
        assertEquals(View.GONE, page.findViewById(R.id.order_status).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.order_details).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_layout_no_permission).getVisibility());
    }

    @Test
    public void aRouteWithoutANumericOrderAsksNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // "abc" cannot be read as a number, so the page gets no usable order id.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://orderDetail?_name_id=abc");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TradeOrderDetailActivity.class.getName(), intent.getComponent().getClassName());

        TradeOrderDetailActivity page = Robolectric.buildActivity(TradeOrderDetailActivity.class, intent).setup().get();

        // No dialog at all means no load was started for the non-numeric id.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.order_details).getVisibility());
    }

    @Test
    public void theTradeDetailActionOpensANumericOrderAndSkipsAnyOther() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle numeric = new Bundle();
        numeric.putString("tradeNo", "9001");
        // doAction returns true when it handles the action, and the numeric trade number arrives
        // as the long extra checked below.
        assertTrue(NativeActionHandler.doAction(caller, new PlugInModel(), "TradeAssuranceDetail", numeric, caller));
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(TradeOrderDetailActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(9001L, sent.getLongExtra(TradeOrderDetailActivity.EXTRA_ORDER_ID, 0));

        Bundle lettered = new Bundle();
        lettered.putString("tradeNo", "TA8811");
        // A lettered trade number is refused: the call returns false and no intent is queued.
        assertFalse(NativeActionHandler.doAction(caller, new PlugInModel(), "TradeAssuranceDetail", lettered, caller));
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
