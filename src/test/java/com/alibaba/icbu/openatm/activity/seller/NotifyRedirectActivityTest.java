/*
 * Drives the notification redirect activity with different "notifyType" extras and checks what it
 * broadcasts and starts. Type 1 must send a local "switch_to_conversation_tab" broadcast and start
 * the app's launch activity. Type 2 must start the chat only when both a target id and a target
 * name are given. Started activities are read through AppContextStarts.nextActivity rather than
 * the activity's shadow, and each checked page must be finishing right after create.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The notification redirect: type 1 turns to the conversation tab and brings the app up, type 2 opens the chat, and the page always closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NotifyRedirectActivityTest {

    /**
     * Only create runs, not the full setup, so the redirect and the finish must both happen in
     * onCreate for the checks to see them.
     */
    private static NotifyRedirectActivity open(Intent intent) {
        return Robolectric.buildActivity(NotifyRedirectActivity.class, intent).create().get();
    }

    @Test
    public void typeOneSwitchesToConversationsAndBringsTheAppToFront() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getAction());
            }
        };
        // The receiver is registered before the page opens so the broadcast sent during create is
        // caught. The finally block unregisters it so it does not outlive this test.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("switch_to_conversation_tab"));
        try {
            NotifyRedirectActivity page = open(new Intent(app, NotifyRedirectActivity.class).putExtra("notifyType", 1));
            // LocalBroadcastManager delivers these broadcasts through the main looper, so the
            // looper is idled before counting what arrived.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, got.size());
            Intent front = AppContextStarts.nextActivity();
            // The started component must equal the one in the package's launch intent, that is,
            // the app's own entry activity.
            assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), front.getComponent());
            assertTrue(page.isFinishing());
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }

    @Test
    public void typeTwoOpensTheChatOnlyWithIdAndNameAndNoTypeOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        open(new Intent(app, NotifyRedirectActivity.class).putExtra("notifyType", 2)
                .putExtra("targetId", "cnalichnbuyer01").putExtra("targetName", "Buyer"));
        Intent chat = AppContextStarts.nextActivity();
        assertEquals(ChattingActivityV2.class.getName(), chat.getComponent().getClassName());
        assertEquals("Buyer", chat.getStringExtra("targetName"));

        // A type-2 intent with a target id but no target name.
        NotifyRedirectActivity noName = open(new Intent(app, NotifyRedirectActivity.class).putExtra("notifyType", 2)
                .putExtra("targetId", "cnalichnbuyer01"));
        // An intent with no "notifyType" at all. Neither this one nor the nameless one may start
        // anything, so the queue read next must be empty.
        NotifyRedirectActivity noType = open(new Intent(app, NotifyRedirectActivity.class).putExtra("targetId", "x"));
        assertNull(AppContextStarts.nextActivity());
        assertTrue(noName.isFinishing());
        assertTrue(noType.isFinishing());
    }
}
