/*
 * Checks that the debug receiver turns an app broadcast with the "com.alibaba.icbu.popLayer_debug"
 * action into a local pop-layer broadcast, and stops after it is unregistered. A local listener on
 * the POP action collects what gets forwarded. After each send the main looper is idled so queued
 * deliveries run before the count is read. The forwarded intent must carry only the event and
 * param extras.
 */
package com.alibaba.icbu.alisupplier.poplayer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.annotation.Config;

/** The pop-layer debug receiver, registered on the app as ASPopLayer.setup registers it in debug builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ASPopDebugBroadcastReceiverTest {

    @Test
    public void debugBroadcastIsForwardedAsAPopEventWithItsEventAndParam() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver that registerASPopDebugBroadcast returns is kept, because unregistering
        // needs that same instance.
        BroadcastReceiver registered = ASPopDebugBroadcastReceiverKtKt.registerASPopDebugBroadcast(app);
        List<Intent> pops = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pops.add(intent);
            }
        }, new IntentFilter("com.alibaba.poplayer.PopLayer.action.POP"));

        // The package is set so the broadcast reaches the app's own receiver. The "other" extra is
        // there to show that unknown extras are not copied.
        Intent debug = new Intent("com.alibaba.icbu.popLayer_debug").setPackage(app.getPackageName())
                .putExtra("event", "poplayer://as?openType=directly").putExtra("param", "{\"k\":1}")
                .putExtra("other", "dropped");
        app.sendBroadcast(debug);
        // Robolectric queues broadcast delivery on the main looper, so nothing arrives until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pops.size());
        assertEquals("poplayer://as?openType=directly", pops.get(0).getStringExtra("event"));
        assertEquals("{\"k\":1}", pops.get(0).getStringExtra("param"));
        // Exactly two extras means "event" and "param" were copied and "other" was dropped.
        assertEquals(2, pops.get(0).getExtras().size());

        // once unregistered as the pop layer's teardown does, it forwards nothing more
        ASPopDebugBroadcastReceiverKtKt.unRegisterASPopDebugBroadcast(app, (ASPopDebugBroadcastReceiver) registered);
        // The same intent is sent again after unregistering; the count staying at 1 proves nothing
        // was forwarded.
        app.sendBroadcast(debug);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pops.size());
    }
}
