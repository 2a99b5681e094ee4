package com.alibaba.icbu.app.seller.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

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
        NotificationForwardActivity page = Robolectric.buildActivity(NotificationForwardActivity.class, push).create().get();

        assertTrue(page.isFinishing());
        Intent launcher = Shadows.shadowOf(page).getNextStartedActivity();
        // the launcher's page path, which the manifest is to resolve (see the report)
        assertEquals("http://" + UIPageRouter.HOST + "/qn_launcher", launcher.getDataString());
        assertEquals(TabType.QN_SESSION.getCode(), launcher.getStringExtra("key_tab_code"));
        assertEquals("cnalichnbob", launcher.getStringExtra("acc_id"));

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent report = sent.stream().filter(i -> "report_pus_msg".equals(i.getAction())).findFirst().get();
        assertEquals("tag7", report.getStringExtra("tag"));
    }
}
