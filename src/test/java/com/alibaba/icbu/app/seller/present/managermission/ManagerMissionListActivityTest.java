/*
 * Starts ManagerMissionListActivity while the shadow ConnectivityManager reports no active
 * network, then idles the main looper. It checks the date tip, the action bar title, the offline
 * view, the error toast and the swipe refresh state.
 */
package com.alibaba.icbu.app.seller.present.managermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The staff tasks, opened from the main screen's staff cell: today's date in the tip, and offline a retry instead of the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ManagerMissionListActivityTest {

    @Test
    public void showsTheDateAndOfflineOffersARetry() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page see itself offline from the moment it is created.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        ManagerMissionListActivity page = Robolectric.buildActivity(ManagerMissionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerMissionListActivity.class)).setup().get();
        // Work posted to the main looper during setup runs only once the looper is idled, so the
        // offline view and toast are checked after this.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Today's date is formatted with the page's own pattern resource, so the check holds
        // whatever that pattern is. contains allows text around the date.
        String today = new SimpleDateFormat(page.getString(R.string.bosstodo_common_date_format_yy_dd)).format(new Date());
        String tip = ((TextView) page.findViewById(R.id.activity_manager_mission_list_tip_tv)).getText().toString();
        // The tip text serves as the failure message, showing what was actually displayed.
        assertTrue(tip, tip.contains(today));
        assertEquals(page.getString(R.string.bosstodo_subordinate_management), page.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_network_unavailable_network_activity_manager_mission_list).getVisibility());
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheRefreshSpinnerStops() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        ManagerMissionListActivity page = Robolectric.buildActivity(ManagerMissionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManagerMissionListActivity.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.view_network_unavailable_network_activity_manager_mission_list).getVisibility());
        // Offline, the refresh spinner must not keep running beside the unavailable-network view.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.activity_manager_mission_list_srl)).isRefreshing());
    }
}
