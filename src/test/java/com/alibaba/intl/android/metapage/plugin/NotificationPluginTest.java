/*
 * Posts a notice through the bridge's "post" action and listens with a LocalBroadcastManager
 * receiver registered for the same action string. The JSON "action" becomes the broadcast action,
 * and each field of "value" becomes a string extra, here orderId "o-9".
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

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

/** The MetaPage JS bridge "metaPage_notification": a page posts an in-app notice with its values to the app's listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotificationPluginTest {

    @Test
    public void aPostedNoticeReachesTheAppsListenersWithItsValues() throws Exception {
        WVApiPlugin plugin = PreferencesPluginTest.plugin("metaPage_notification");
        assertTrue(plugin instanceof NotificationPlugin);
        List<Intent> heard = new ArrayList<>();
        // Collects every broadcast it receives so that both the count and the extras can be
        // checked.
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        manager.registerReceiver(listener, new IntentFilter("metapage.orderChanged"));
        try {
            assertTrue(plugin.execute("post", "{\"action\":\"metapage.orderChanged\",\"value\":{\"orderId\":\"o-9\"}}",
                    new WVCallBackContext(null)));
            // LocalBroadcastManager delivers sendBroadcast on the main looper, so that queue must
            // run before anything is heard.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Exactly one broadcast is expected; a duplicate delivery fails here.
            assertEquals(1, heard.size());
            assertEquals("o-9", heard.get(0).getStringExtra("orderId"));
        } finally {
            // Unregistered in finally so the receiver never outlives a failed assertion.
            manager.unregisterReceiver(listener);
        }
    }
}
