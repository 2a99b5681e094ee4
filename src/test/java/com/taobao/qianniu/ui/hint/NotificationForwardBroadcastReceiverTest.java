/*
 * Wraps a protocol broadcast with getForwardIntent and passes it straight to
 * NotificationForwardBroadcastReceiver.onReceive, while ShadowActivityManager reports this app's
 * process and a chosen set of task base activities. When the main activity heads a task, the
 * wrapped broadcast is sent again to this app and nothing starts. With no task, a circles tap
 * starts the launcher URL on the headline tab. With a task headed by another activity, nothing
 * starts. After each test the task list is emptied.
 */
package com.taobao.qianniu.ui.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

/** A tapped push notification, wrapped by getForwardIntent as the push receiver wraps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationForwardBroadcastReceiverTest {

    /** This app's process runs (as it does while its receiver runs), with tasks of the given base activities. */
    private static void runningTasks(String... baseActivities) {
        // Package name of the app context, used for the process name and for every task's
        // component.
        Context kept = AppContext.getInstance().getContext();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = kept.getPackageName();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String base : baseActivities) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = new ComponentName(kept.getPackageName(), base);
            // Each task reports one running activity.
            task.numRunning = 1;
            tasks.add(task);
        }
        ShadowActivityManager manager = Shadows.shadowOf((ActivityManager) kept.getSystemService(Context.ACTIVITY_SERVICE));
        // The single process carries this app's package name, so the receiver sees this app as
        // running.
        manager.setProcesses(List.of(process));
        manager.setTasks(tasks);
    }

    private static Intent tapped(int type) {
        // The inner broadcast; its action and data must come back unchanged when it is sent again.
        Intent protocol = new Intent("com.taobao.qianniu.broadcast.protocol", Uri.parse("qianniu://protocol?event=openWebsite"));
        HashMap<String, String> push = new HashMap<>();
        // The push data map travels inside the forward intent; its contents are not checked.
        push.put("messageId", "m-7");
        return NotificationForwardBroadcastReceiver.getForwardIntent(protocol, type, push);
    }

    @After
    public void noTasks() {
        // No arguments means no tasks, so the next test starts from an empty task list.
        runningTasks();
    }

    @Test
    public void whileTheDesktopRunsTheWrappedBroadcastIsSentToThisApp() {
        runningTasks("com.alibaba.icbu.app.seller.activity.MainActivity");
        new NotificationForwardBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                tapped(NotificationForwardBroadcastReceiver.TYPE_CLIENT_PUSH));

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Exactly one broadcast is recorded, the one sent again.
        assertEquals(1, sent.size());
        Intent resent = sent.get(0);
        assertEquals("com.taobao.qianniu.broadcast.protocol", resent.getAction());
        assertEquals("qianniu://protocol?event=openWebsite", resent.getDataString());
        assertEquals(AppContext.getInstance().getContext().getPackageName(), resent.getPackage());
        // No activity is started alongside that broadcast.
        assertNull(AppContextStarts.nextActivity());
    }

    @Test
    public void withNoTaskACirclesTapOpensTheLauncherOnTheHeadlineTab() {
        runningTasks();
        new NotificationForwardBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                tapped(NotificationForwardBroadcastReceiver.TYPE_CIRCLES));

        Intent launcher = AppContextStarts.nextActivity();
        assertEquals(Intent.ACTION_VIEW, launcher.getAction());
        assertEquals("http://daldafen.taobao.com/qn_launcher", launcher.getDataString());
        assertEquals("root.headline", launcher.getStringExtra("key_tab_code"));
        assertEquals("hot", launcher.getStringExtra("key_page_code"));
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver's context,
        // not from an activity.
        assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // another task of this app (a start still running) is left alone
        runningTasks("com.daldafen.launcher.business.splash.InitActivity");
        // The type changes to TYPE_CLIENT_PUSH here; the null check below shows nothing was
        // started.
        new NotificationForwardBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
                tapped(NotificationForwardBroadcastReceiver.TYPE_CLIENT_PUSH));
        assertNull(AppContextStarts.nextActivity());
    }
}
