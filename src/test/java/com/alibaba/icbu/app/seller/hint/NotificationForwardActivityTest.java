/*
 * Builds NotificationForwardActivity from intents made by its own getWWIntent and getIntent
 * factories. It then inspects what the activity leaves behind: whether it finishes, the next
 * activity it starts and the broadcasts sent on the application. The second test fakes a running
 * desktop through the shadow ActivityManager, using a process named after the package and a task
 * whose base activity is MainActivity. It clears those tasks afterwards.
 */
package com.alibaba.icbu.app.seller.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

/** A chat push tapped while no screen of the program runs: the forwarder reports the tap, opens the launcher on the session tab and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationForwardActivityTest {

    /** The launch type is recorded once a process; a later test's process starts without one. */
    @After
    public void forgetTheLaunchType() {
        StartupRecord.setLauncherSysType(null);
    }

    @Test
    public void chatPushWithNothingRunningOpensTheLauncherOnTheSessionTab() {
        Intent push = NotificationForwardActivity.getWWIntent("cnalichnbob").putExtra("nttag", "tag7");
        // Only create() runs, so the forwarding happens inside onCreate and the activity is
        // already finishing afterwards.
        NotificationForwardActivity page = Robolectric.buildActivity(NotificationForwardActivity.class, push).create().get();

        assertTrue(page.isFinishing());
        Intent launcher = Shadows.shadowOf(page).getNextStartedActivity();
        // the launcher's page path, which the manifest is to resolve (see the report)
        assertEquals("http://" + UIPageRouter.HOST + "/qn_launcher", launcher.getDataString());
        assertEquals(TabType.QN_SESSION.getCode(), launcher.getStringExtra("key_tab_code"));
        assertEquals("cnalichnbob", launcher.getStringExtra("acc_id"));

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The report is picked out of all broadcasts by its action, and get() fails the test if
        // none was sent. The push's nttag extra returns here as the tag extra.
        Intent report = sent.stream().filter(i -> "report_pus_msg".equals(i.getAction())).findFirst().get();
        assertEquals("tag7", report.getStringExtra("tag"));
    }

    @Test
    public void aPushForAWebPageWhileTheDesktopRunsOpensTheLauncherNotTheForwarderAgain() {
        Context kept = AppContext.getInstance().getContext();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = kept.getPackageName();
        ActivityManager.RunningTaskInfo desktop = new ActivityManager.RunningTaskInfo();
        desktop.baseActivity = new ComponentName(kept.getPackageName(), "com.alibaba.icbu.app.seller.activity.MainActivity");
        // One running activity makes the desktop task look live rather than empty.
        desktop.numRunning = 1;
        ShadowActivityManager manager = Shadows.shadowOf((ActivityManager) kept.getSystemService(Context.ACTIVITY_SERVICE));
        manager.setProcesses(List.of(process));
        manager.setTasks(Collections.singletonList(desktop));
        try {
            Intent push = NotificationForwardActivity.getIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/news")));
            NotificationForwardActivity page = Robolectric.buildActivity(NotificationForwardActivity.class, push).create().get();

            assertTrue(page.isFinishing());
            Intent next = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals("http://" + UIPageRouter.HOST + "/qn_launcher", next.getDataString());
            assertEquals(TabType.QN_SESSION.getCode(), next.getStringExtra("key_tab_code"));
        } finally {
            // Clearing the fake tasks in finally keeps a failed assertion from leaving a running
            // desktop for the next test.
            manager.setTasks(Collections.emptyList());
        }
    }
}
