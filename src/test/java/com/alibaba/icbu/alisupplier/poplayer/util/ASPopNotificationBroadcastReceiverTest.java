/*
 * Checks that the notification receiver turns a push-notification broadcast into a local pop-layer
 * event. It also checks that the receiver asks for nothing once it is unregistered. A local
 * listener on the POP action records each event extra. The main looper is idled after each send so
 * queued deliveries run before the list is read.
 */
package com.alibaba.icbu.alisupplier.poplayer.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A push-notification broadcast, heard by the receiver as the program registers it, asks the pop layer to show the notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ASPopNotificationBroadcastReceiverTest {

    @Test
    public void notificationBroadcastBecomesAPopLayerEvent() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // The listener is registered before the receiver under test, so the first forwarded event
        // is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("event"));
            }
        }, new IntentFilter("com.alibaba.poplayer.PopLayer.action.POP"));

        // The returned receiver is kept because unregistering needs that same instance.
        BroadcastReceiver registered = ASPopNotificationBroadcastReceiverKt.registerASPopNotificationBroadcast(app);
        // The action and extra names come from the receiver's own constants. The package restricts
        // delivery to the app.
        Intent push = new Intent(ASPopNotificationBroadcastReceiverKt.POPLAYER_PUSH_NOTIFICATION)
                .setPackage(app.getPackageName())
                .putExtra(ASPopNotificationBroadcastReceiverKt.EXTRA_NOTIFICATION, "{\"id\":5}");
        app.sendBroadcast(push);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("poplayer://as?openType=directly&type=notification&params={\"id\":5}"), events);

        // once unregistered as the pop layer's teardown does, it asks for nothing more
        ASPopNotificationBroadcastReceiverKt.unRegisterASPopNotificationBroadcast(app, (ASPopNotificationBroadcastReceiver) registered);
        app.sendBroadcast(push);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Still one event: the second send reached no receiver.
        assertEquals(1, events.size());
    }
}
