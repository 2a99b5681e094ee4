/*
 * Feeds TcmsCommonBroadcastReceiver three broadcasts in turn (shutdown, boot completed, user
 * present) and after each checks the XPushStatistics preferences and the services the shadow
 * application recorded. The preferences are cleared, the looper drained and the recorded starts
 * emptied first, so each check sees only what that broadcast caused. startedServices drains the
 * record, so each call returns only the starts since the previous call.
 */
package com.alibaba.tcms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.wxlib.util.IMPrefsTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The push channel's boot/shutdown receiver: it notes power times and starts the push service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TcmsCommonBroadcastReceiverTest {

    /** The services started since the last call; the app's own start may start others (MCService) meanwhile. */
    private static java.util.List<String> startedServices(Application app) {
        java.util.List<String> started = new java.util.ArrayList<>();
        // getNextStartedService removes each intent it returns, so the loop empties the record and
        // stops at null.
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void shutdownNotesThePowerOffAndBootNotesThePowerOnAndStartsThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences stats = IMPrefsTools.getPreferences(app, "XPushStatistics");
        // commit() writes synchronously, so the preferences are empty before the receiver runs.
        stats.edit().clear().commit();
        // Runs the app-start work queued on the main looper now, so the services it starts are
        // recorded and cleared next instead of showing up later among the receiver's.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(app).clearStartedServices();

        new TcmsCommonBroadcastReceiver().onReceive(app, new Intent("android.intent.action.ACTION_SHUTDOWN"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stats.contains("PowerOffTime"));
        assertFalse(stats.contains("PowerOnTime"));
        // Shutdown records only the power-off time and must not start the push service.
        assertFalse(startedServices(app).contains(TCMSService.class.getName()));

        new TcmsCommonBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Boot records the power-on time and starts the push service in the same call.
        assertTrue(stats.contains("PowerOnTime"));
        assertTrue(startedServices(app).contains(TCMSService.class.getName()));

        // any other broadcast only starts the service
        new TcmsCommonBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        // There is no looper drain here, so the start must be recorded during onReceive itself.
        assertTrue(startedServices(app).contains(TCMSService.class.getName()));
    }
}
