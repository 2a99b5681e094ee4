/*
 * Checks that the bridge receiver, listening for "ContainerEventCenter" broadcasts, turns a
 * pop-layer event found under userInfo into a local POP broadcast while a screen is on top. Setup
 * puts a fresh activity into AppVisibleManager's private topActivity field. It then registers a
 * collector for POP intents and registers the bridge last. Teardown clears the field and
 * unregisters the bridge. Because a pop may come later than the send, awaitPops keeps idling the
 * main looper until enough pops arrive or 1.5 seconds pass.
 */
package com.alibaba.icbu.alisupplier.poplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A container event, heard by the bridge receiver as ASPopLayer registers it, pops the layer once a screen is on top. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ASPopLayerBridgeBroadcastReceiverTest {

    /**
     * The application is the one context used both to register the receivers and to send the
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This copy-on-write list lets awaitPops read the size while a receiver adds to it, even from
     * another thread.
     */
    private final List<Intent> pops = new CopyOnWriteArrayList<>();
    /**
     * The bridge is kept so teardown can unregister the very instance that setup registered.
     */
    private BroadcastReceiver bridge;
    private Field top;

    @Before
    public void screenOnTop() throws Exception {
        top = AppVisibleManager.class.getDeclaredField("topActivity");
        top.setAccessible(true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A screen must be on top before any event is sent, because the bridge pops only then.
        top.set(AppVisibleManager.getInstance(), new WeakReference<>(screen));
        // The collector is registered before the bridge, so no pop the bridge forwards can go
        // unheard.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pops.add(intent);
            }
        }, new IntentFilter("com.alibaba.poplayer.PopLayer.action.POP"));
        bridge = ASPopLayerBridgeBroadcastReceiverKtKt.registerASBridgeBroadcast(app);
    }

    @After
    public void reset() throws Exception {
        top.set(AppVisibleManager.getInstance(), null);
        // Unregistering keeps a bridge from one test from answering the next test's broadcasts.
        ASPopLayerBridgeBroadcastReceiverKtKt.unRegisterASBridgeBroadcast(app, (ASPopLayerBridgeBroadcastReceiver) bridge);
    }

    @Test
    public void aPopLayerEventIsForwardedWithItsParam() {
        // The param is a JSON string nested inside JSON. The Java text {\\\"k\\\":2} becomes
        // {\"k\":2} in the data, and decodes to {"k":2} in the forwarded extra.
        send("{\"userInfo\":{\"event\":\"poplayer://as?openType=directly\",\"param\":\"{\\\"k\\\":2}\"}}");
        awaitPops(1);

        assertEquals(1, pops.size());
        assertEquals("poplayer://as?openType=directly", pops.get(0).getStringExtra("event"));
        // The param is handed on as decoded text, not as the escaped string from the data.
        assertEquals("{\"k\":2}", pops.get(0).getStringExtra("param"));
    }

    @Test
    public void otherEventsAndBadDataPopNothing() {
        // This event is not a poplayer uri.
        send("{\"userInfo\":{\"event\":\"native://home\"}}");
        // This data is not JSON.
        send("not json");
        // This event sits at the top level instead of under userInfo; all three must pop nothing.
        send("{\"event\":\"poplayer://x\"}");
        // Nothing will arrive, so this waits the full 1.5 seconds and gives a late pop the time to
        // show up before the empty check.
        awaitPops(1);
        assertTrue(pops.isEmpty());
    }

    private void send(String data) {
        // The payload travels as the "data" extra. The package is set so the app's own bridge
        // receives it.
        app.sendBroadcast(new Intent("ContainerEventCenter").setPackage(app.getPackageName()).putExtra("data", data));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This polls every 50 ms until the count is reached or 1500 ms pass, idling the main looper
     * each round so posted work runs. It never fails by itself; the caller's assertions decide.
     */
    private void awaitPops(int count) {
        long deadline = System.currentTimeMillis() + 1500;
        while (pops.size() < count && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption is not treated as a failure, but the flag is set again so the
                // thread stays marked as interrupted.
                Thread.currentThread().interrupt();
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
