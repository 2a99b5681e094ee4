/*
 * Checks that two boot broadcasts still leave exactly one repeating wake-up alarm, and that this
 * alarm fires the "AlarmNotify" broadcast.
 */
package com.alibaba.icbu.app.seller.service;

import static org.junit.Assert.assertEquals;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** The boot broadcast sets the one repeating wake-up alarm of the message check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BootReceiverTest {

    @Test
    public void bootSetsOneRepeatingAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The second delivery checks that a repeat boot replaces or skips the alarm instead of
        // adding one; the count below must stay 1.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device when the alarm
        // fires.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The alarm's PendingIntent carries the "AlarmNotify" action, the same broadcast
        // AlarmNotifyReceiverTest sends by hand.
        assertEquals("AlarmNotify", Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
