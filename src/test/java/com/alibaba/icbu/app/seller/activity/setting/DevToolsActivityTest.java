/*
 * Builds the developer tools activity, feeds it fake traffic totals through Robolectric's
 * ShadowTrafficStats, and checks the page's kilobyte getters. It also checks that the network
 * button raises no toast when the device has no per-app figure. The shadow values are global, so
 * tearDown restores them after every test.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.TrafficStats;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

/** The developer tools screen: its network button and the traffic figures it gives in KB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DevToolsActivityTest {

    @After
    public void tearDown() {
        ShadowTrafficStats.restoreDefaults();
    }

    @Test
    public void givesTrafficInWholeKbAndNoneWhereTheDeviceHasNoFigure() {
        DevToolsActivity page = Robolectric.buildActivity(DevToolsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevToolsActivity.class)).setup().get();
        // 3 * 1024 + 1000 = 4072 bytes, which is about 3.98 KB. The expected 3 shows that the
        // fraction is dropped, not rounded.
        ShadowTrafficStats.setTotalRxBytes(3 * 1024 + 1000);
        // UNSUPPORTED is -1, and the page is expected to report 0 for it rather than a negative
        // count.
        ShadowTrafficStats.setTotalTxBytes(TrafficStats.UNSUPPORTED);
        assertEquals(3, page.getTotalRxBytes());
        assertEquals(0, page.getTotalTxBytes());

        // This device has no per-app figure, so the network button shows nothing.
        page.findViewById(R.id.network).performClick();
        // getTextOfLatestToast gives null when no toast has been shown, so this asserts that the
        // click produced none.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
