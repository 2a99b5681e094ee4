/*
 * Checks, under Robolectric's shadow system services, that AlarmReceiver.startAwake schedules a
 * repeating RTC_WAKEUP alarm. It then checks that a delivered alarm takes a wake lock while a
 * network is reported, and that a delivery with no active network leaves nothing scheduled. The
 * steps run in order on one application, so each step sees the alarm state the one before it left.
 */
package com.alibaba.mobileim.channel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

/** The IM channel's keep-awake alarm: set every ten minutes, it wakes the CPU briefly while a network is up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AlarmReceiverTest {

    @Test
    public void theAlarmWakesWhileOnlineAndStopsWithoutANetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        AlarmReceiver.startAwake(app);
        // getNextScheduledAlarm reads the shadow's list of set alarms, and 600000 ms is ten
        // minutes (10 × 60 × 1000).
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(600000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // Robolectric does not fire alarms by itself, so the test reschedules from a cancelled
        // state and then calls onReceive by hand with the receiver's own intent.
        AlarmReceiver.cancelAlarm(app);
        AlarmReceiver.startAwake(app);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // getLatestWakeLock returns the last wake lock created through the shadow PowerManager, so
        // this proves onReceive acquired one and still held it when it returned.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A null active network makes the shadow ConnectivityManager report no connection for the
        // next delivery.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // Finding nothing scheduled after this delivery shows the receiver dropped the repeating
        // alarm once it saw no network.
        assertNull(alarms.getNextScheduledAlarm());
        // Cancels again as cleanup at the end of the test.
        AlarmReceiver.cancelAlarm(app);
    }
}
