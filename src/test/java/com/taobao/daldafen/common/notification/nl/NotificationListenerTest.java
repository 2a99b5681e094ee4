/*
 * Builds the notification listener service under Robolectric and feeds it a posted notification
 * from another package, then one from this app's own package, checking the monitor's disabled flag
 * after each. The monitor's state is reached through static calls, so the test enables it first
 * and again in finally, leaving it enabled for later tests.
 */
package com.taobao.daldafen.common.notification.nl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification listener: the first notice this app posts marks it shown and ends the monitoring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationListenerTest {

    /**
     * Wraps a plain notice on the "im" channel in a StatusBarNotification with id 7, uid 1000 and
     * the current user. The package and op package are both pkg, and only the package varies
     * between the two posts.
     */
    private static StatusBarNotification posted(String pkg) {
        Notification notice = new Notification.Builder(RuntimeEnvironment.getApplication(), "im").build();
        return new StatusBarNotification(pkg, pkg, 7, null, 1000, 0, notice, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    @Test
    public void onlyANoticeOfThisAppEndsTheMonitoring() {
        NotificationMonitorMC.enable();
        try {
            // create() runs the service's onCreate before any post reaches onNotificationPosted.
            NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
            listener.onNotificationPosted(posted("com.example.other"));
            assertFalse(NotificationMonitorMC.isDisabled());
            // The package name comes from the app context at run time, so the check follows
            // whatever package the build uses.
            listener.onNotificationPosted(posted(AppContext.getInstance().getContext().getPackageName()));
            assertTrue(NotificationMonitorMC.isDisabled());
        } finally {
            NotificationMonitorMC.enable();
        }
    }
}
