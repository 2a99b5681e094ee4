/*
 * Takes the page from offline to online: the test removes the network, opens the page through the
 * router as a link would, checks the retry area, the toast and the title, then restores a network
 * and taps the refresh tip. The connectivity shadow is the state shared across these steps. The
 * network is cleared before the page is built, because the retry area is checked straight after
 * setup. It is set again before the click, so the refresh sees a connection.
 */
package com.alibaba.icbu.app.seller.present.staffonline;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nirvana.core.bus.route.Router;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The staff online page (enalibaba://bossTODOServingRemind): offline it offers a retry, which loads once the network is back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class StaffOnlineActivityTest {

    @Test
    public void offlineItOffersARetryThatLoadsWhenOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back later. It may be null when the test environment
        // has no active network.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The shadow reports no connection when the active network info is null.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the jump only records the started intent on the host. The page is then
        // built from that same intent, so it sees exactly what the route put in.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://bossTODOServingRemind");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(StaffOnlineActivity.class.getName(), sent.getComponent().getClassName());
        StaffOnlineActivity page = Robolectric.buildActivity(StaffOnlineActivity.class, sent).setup().get();

        View retry = page.findViewById(R.id.activity_staff_online_unavailable_network);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(R.string.bosstodo_manager_mission_list_title_online), page.getSupportActionBar().getTitle().toString());

        // Falls back to a connected Wi-Fi network info when there was none to restore, so the
        // refresh finds a connection either way.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online != null ? online : ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // The click goes to the refresh tip, not to the retry area itself. With the network back,
        // the retry area has to go away.
        page.findViewById(R.id.id_refresh_network_unavailable_tips).performClick();
        assertEquals(View.GONE, retry.getVisibility());
    }
}
