/*
 * Sends intents to ListenerService the way the push channel would, then reads the application's
 * default shared preferences to see what it stored under the client id key for the app key. Each
 * send builds a new service, starts it once and then drains the worker thread the intent was
 * handed to. That way every assertion sees the service's finished work.
 */
package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.tcms.XPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The push channel's listener service: a client id update is stored for the app key, a device-invalid notice blanks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ListenerServiceTest {

    @Test
    public void storesAnUpdatedClientIdAndBlanksItWhenTheDeviceIsInvalid() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The key embeds the static app key, so it follows whatever XPushManager.appKey holds when
        // the test runs.
        String key = "push_client_id_key_" + XPushManager.appKey;

        // The action here is not the push receiver's, so nothing is expected to be stored, even
        // though the extras carry a client-id update.
        send(new Intent("other").putExtra("xpush_type", "com.alibaba.tcms.CLIENTID_UPDATE").putExtra("xpush_data", "cid-0"));
        assertEquals("", prefs.getString(key, ""));
        send(push("com.alibaba.tcms.CLIENTID_UPDATE").putExtra("xpush_data", "cid-4711"));
        // With a null default, this passes only if the id was really written.
        assertEquals("cid-4711", prefs.getString(key, null));
        send(push("com.alibaba.tcms.DEVICE_INVALID"));
        // Again a null default: the key must now hold an empty string, not just be removed.
        assertEquals("", prefs.getString(key, null));
    }

    private static Intent push(String type) {
        // Every push uses the receiver action and carries a message id next to its type.
        return new Intent("com.alibaba.tcms.TCMSRECEIVER").putExtra("xpush_type", type).putExtra("xpush_msg_id", 5L);
    }

    private static void send(Intent intent) {
        // No flags and start id 1; a fresh service object is built for every intent.
        Robolectric.buildService(ListenerService.class, intent).create().startCommand(0, 1);
        // the service hands each intent to its own worker thread, named after it
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // IntentService names its worker thread "IntentService[" plus the service name plus
            // "]"; threads that have already ended are skipped.
            if (looper.getThread().isAlive() && looper.getThread().getName().equals("IntentService[ListenerService]")) {
                Shadows.shadowOf(looper).idle();
            }
        }
    }
}
