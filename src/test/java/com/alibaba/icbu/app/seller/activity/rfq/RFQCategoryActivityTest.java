/*
 * Opens RFQCategoryActivity directly and checks its startup states. With Robolectric's default
 * network, the test waits for the first category load to fail: an error toast appears while the
 * no-network and empty views stay hidden. In the offline case the active network is replaced with
 * a disconnected Wi-Fi entry before opening. The no-network view then shows, with a common_error
 * toast.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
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

/** The first-level RFQ categories, opened as the open-market page's category bar opens it: titled, a failed load says so, offline shows the no-network view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQCategoryActivityTest {

    private static RFQCategoryActivity open() {
        return Robolectric.buildActivity(RFQCategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQCategoryActivity.class)).setup().get();
    }

    @Test
    public void titledAndAFailedLoadSaysSo() throws Exception {
        RFQCategoryActivity page = open();
        // The action bar title comes from the rfq_category string.
        assertEquals(page.getString(R.string.rfq_category), page.getSupportActionBar().getTitle().toString());
        // The load completes later than setup, so the test polls until the latest toast is the
        // error text. An earlier or different toast does not satisfy the check.
        assertTrue(LocalGateway.await(() -> page.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.view_network_unable_layout_rfq_first_category).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.common_noneview_layout_rfq_first_category).getVisibility());
    }

    @Test
    public void offlineShowsTheNoNetworkView() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, isAvailable and state. The entry is
        // available but DISCONNECTED, so isConnected reports false. It is set before open so the
        // check made during setup sees it.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        RFQCategoryActivity page = open();

        assertEquals(View.VISIBLE, page.findViewById(R.id.view_network_unable_layout_rfq_first_category).getVisibility());
        // Offline, the page shows the common_error toast.
        assertEquals(page.getString(R.string.common_error), ShadowToast.getTextOfLatestToast());
    }
}
