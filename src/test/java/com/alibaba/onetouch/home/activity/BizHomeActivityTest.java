/*
 * Drives the one-touch business home in Robolectric. Two tests route NativeActionRoute.doAction
 * from a plain caller activity and build the page from the intent it started; the third builds the
 * page directly. The first test checks the action-bar title, the hosted BizHomeFragment and the
 * subtitle that statusOfSign writes for signed and unsigned members. The second binds one
 * BizHomeAdapter row by hand and follows its click to the order list. The third clears the active
 * network and checks that a refresh turns its spinner off.
 */
package com.alibaba.onetouch.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.onetouch.home.adapter.BizHomeAdapter;
import com.alibaba.onetouch.home.sdk.pojo.MenusItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import android.alibaba.onetouch.portal.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.route.NativeActionRoute;
import com.alibaba.onetouch.home.fragment.BizHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The one-touch business home, opened by the native action "oneTouchHome": the member's signing status shows under the title, and its rows show the menus and open the to-do orders; a pull to refresh while offline ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BizHomeActivityTest {

    @Test
    public void showsTheSigningStatusUnderTheTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // doAction returns true when the route handles the action; the page is then built from the
        // route's own intent, so the route and the activity are checked together.
        assertTrue(NativeActionRoute.doAction(caller, NativeActionRoute.ONE_TOUCH_BIZ_HOME, new Bundle()));
        // getNextStartedActivity takes the intent off the caller's queue; its component must name
        // BizHomeActivity before it is built.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(BizHomeActivity.class.getName(), intent.getComponent().getClassName());

        BizHomeActivity page = Robolectric.buildActivity(BizHomeActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_one_touch_server_name), page.getSupportActionBar().getTitle().toString());
        // The fragment is looked up by its container id, so this fails if the layout hosts
        // anything else in id_fragment_biz_home.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_biz_home) instanceof BizHomeFragment);

        // Signed: the subtitle is the customer-id label joined directly to the id, for example the
        // label followed by "M9" with no separator.
        page.statusOfSign(true, "M9");
        assertEquals(page.getString(R.string.otp_one_touch_cust_id) + "M9", page.getToolbar().getSubtitle().toString());
        // Unsigned with a null id: the subtitle is the not-signed tip alone, so the null id never
        // reaches the text.
        page.statusOfSign(false, null);
        assertEquals(page.getString(R.string.otp_one_touch_not_sign_tips), page.getToolbar().getSubtitle().toString());
    }

    @Test
    public void aRowShowsItsMenuAndOpensTheToDoOrders() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NativeActionRoute.doAction(caller, NativeActionRoute.ONE_TOUCH_BIZ_HOME, new Bundle()));
        // Same route as the first test; only the built page is needed here.
        BizHomeActivity page = Robolectric.buildActivity(BizHomeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // the menus as BizHomeFragment.bindData hands them to its adapter
        MenusItem todo = new MenusItem();
        todo.title = "To do";
        todo.desc = "Orders waiting";
        // This actionType with this action is what the click below turns into a start of the order
        // list.
        todo.actionType = 1;
        todo.action = "alisupplier://oneTouchTodoList";
        todo.clickable = true;
        BizHomeAdapter adapter = new BizHomeAdapter(page);
        adapter.setArrayList(new ArrayList<>(Arrays.asList(todo)));
        // createViewHolder and bindViewHolder run the adapter's own create and bind steps without
        // a RecyclerView; the cast matches the holder type the adapter binds.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(page), 0);
        adapter.bindViewHolder((RecyclerViewBaseAdapter.ViewHolder) row, 0);
        assertEquals("To do", ((TextView) row.itemView.findViewById(R.id.tite_text_view)).getText().toString());
        assertEquals("Orders waiting", ((TextView) row.itemView.findViewById(R.id.content_text_view)).getText().toString());

        // The click starts the next activity from the page, not from the caller, so the intent is
        // read from the page's shadow.
        row.itemView.performClick();
        Intent orders = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityOrderList.class.getName(), orders.getComponent().getClassName());
        // The default of false makes the check fail when the extra is missing as well as when it
        // is false.
        assertTrue(orders.getBooleanExtra("isfullScreen", false));
    }

    @Test
    public void anOfflinePullStopsTheSpinner() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; it is set before the page is
        // built so that the fragment sees offline from the start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BizHomeActivity page = Robolectric.buildActivity(BizHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BizHomeActivity.class)).setup().get();
        BizHomeFragment home = (BizHomeFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_biz_home);
        SwipeRefreshLayout swipe = page.findViewById(R.id.biz_home_swipe_refresh_layout);

        // The spinner is switched on first, otherwise isRefreshing would be false without the
        // refresh doing anything.
        swipe.setRefreshing(true);
        home.onRefresh();
        // idleFor moves the main looper clock on by 300 ms and runs the tasks due in that span, so
        // a stop posted with a delay up to that counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(swipe.isRefreshing());
    }
}
