/*
 * Registers a listener on MsgBus, sends two remind-alarm broadcasts to this app, and expects
 * exactly one EventResetRemindAlarm, carrying the user id of the QTask in the first broadcast.
 */
package com.taobao.qianniu.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.qtask.QTask;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.qtask.event.EventResetRemindAlarm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The reminder alarm that QTaskRemindManager sets fires: the receiver asks for the next alarm of the task's user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QTaskAlarmReceiverTest {
    /**
     * Collects the user id of each EventResetRemindAlarm delivered, in delivery order.
     */
    public static class Listener {
        final List<Long> users = new ArrayList<>();
        public void onEventMainThread(EventResetRemindAlarm event) {
            users.add(event.userId);
        }
    }

    @Test
    public void theFiredAlarmResetsTheRemindAlarmOfTheTasksUser() {
        Listener listener = new Listener();
        MsgBus.register(listener);
        try {
            QTask task = new QTask();
            task.setUserId(7031L);
            Context context = AppContext.getInstance().getContext();
            // The action must match the one the receiver answers to, and setPackage keeps the
            // broadcast inside this app.
            Intent alarm = new Intent("com.taobao.daldafen.qtask.remind");
            alarm.setPackage(context.getPackageName());
            // The whole task travels as an extra; only its user id, 7031, is checked.
            alarm.putExtra("qtask_remind_data", task);
            context.sendBroadcast(alarm);
            // an alarm without a task is ignored
            context.sendBroadcast(new Intent("com.taobao.daldafen.qtask.remind").setPackage(context.getPackageName()));
            // Drains the main looper so both broadcasts and any events they post are delivered
            // before the check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // A single element proves that the alarm without a task posted nothing.
            assertEquals(List.of(7031L), listener.users);
        } finally {
            // Unregistered in finally so the listener collects no events in later tests.
            MsgBus.unregister(listener);
        }
    }
}
