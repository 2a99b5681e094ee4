/*
 * Opens the shake report menu from a caller and checks that a breakdown tap broadcasts the
 * plugin's data and closes the menu. DiagnoseHelperMN is a singleton, so the test first waits
 * while any thread is inside its diagnose method. It then clears the helper's cache so no earlier
 * result can make the health check row appear. diagnosing scans every live thread's stack for that
 * method, and the wait gives up after 100 tries of 50 ms, five seconds in all.
 */
package com.taobao.daldafen.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The shake report menu, opened by start for a plugin page: without diagnose results no health check shows, and a breakdown report on an H5 plugin is broadcast to it with the plugin's data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class IssuesReportDialogActivityTest {

    @Test
    public void aBreakdownReportOnAnH5PluginIsBroadcastWithThePluginsData() throws InterruptedException {
        // the diagnose helper is a singleton: an earlier test's diagnosis may have left its results
        for (int i = 0; i < 100 && diagnosing(); i++) {
            Thread.sleep(50);
        }
        // Clearing only after the wait keeps a diagnosis that is still running from refilling the
        // cache after the clear.
        DiagnoseHelperMN.getInstance().clearCache();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Start gets the account long nick, a page class name containing H5PluginActivity, and the
        // plugin name, app key and version. The assertions below expect those last three back in
        // the broadcast.
        IssuesReportDialogActivity.start(caller, "cnalichnbob", "com.example.H5PluginActivity", "Orders", "app-7", "2.1");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        IssuesReportDialogActivity page = Robolectric.buildActivity(IssuesReportDialogActivity.class, intent).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.lyt_health_check).getVisibility());

        page.findViewById(R.id.lyt_breakdown).performClick();
        assertTrue(page.isFinishing());
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast in the list is taken, since the list may also hold earlier broadcasts
        // from the application.
        Intent shake = sent.get(sent.size() - 1);
        assertEquals("com.taobao.daldafen.broadcast.shake", shake.getAction());
        assertEquals("breakDown", shake.getStringExtra("page"));
        assertEquals("Orders", shake.getStringExtra("pluginName"));
        assertEquals("app-7", shake.getStringExtra("pluginAppkey"));
        assertEquals("2.1", shake.getStringExtra("pluginVersion"));
    }

    /**
     * Returns true when any thread currently has a frame of DiagnoseHelperMN.diagnose on its
     * stack. The stacks are a snapshot, so a diagnosis that starts just after the scan is not
     * seen.
     */
    private static boolean diagnosing() {
        for (StackTraceElement[] frames : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : frames) {
                if (frame.getClassName().equals(DiagnoseHelperMN.class.getName()) && frame.getMethodName().equals("diagnose")) {
                    return true;
                }
            }
        }
        return false;
    }
}
