/*
 * Sends the token action twice through the app's broadcast system, so the receiver is reached
 * through its registration instead of a direct call, and drains the main looper after each send so
 * delivery finishes. Each time, the push_sp preferences must hold the latest token under a key
 * built from XPushManager.appKey, so the second token (tok-2) replaces the first (tok-1).
 */
package com.alibaba.tcms.hwpush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.tcms.XPushManager;
import com.alibaba.wxlib.util.IMPrefsTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The push token broadcast: the receiver keeps the new token under the push app key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HWBroadcastReceiverTest {

    @Test
    public void aTokenBroadcastStoresTheNewToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The key joins a fixed prefix with XPushManager.appKey, so it follows whatever app key
        // the push manager holds.
        String key = "push_token_key_" + XPushManager.appKey;
        app.sendBroadcast(new Intent("com.alibaba.hwpush.action_token").putExtra("push_token", "tok-1"));
        // Without this drain the broadcast would still be queued and the read would see the
        // earlier value.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-1", IMPrefsTools.getPreferences(app, "push_sp").getString(key, ""));

        app.sendBroadcast(new Intent("com.alibaba.hwpush.action_token").putExtra("push_token", "tok-2"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("tok-2", IMPrefsTools.getPreferences(app, "push_sp").getString(key, ""));
    }
}
