/*
 * Robolectric tests that hand the reply receiver an intent built like a notification's reply
 * action and count the notifications the presenter posts. replyIntent fills in the conversation,
 * message, name, type and ali id extras, then attaches the typed text as RemoteInput results under
 * the receiver's reply key. Notifications are read through the application context held by
 * SourcingBase. No member is signed in, so a non-empty reply fails and leaves a tagged notice,
 * while an empty reply or an intent without remote input posts nothing.
 */
package com.alibaba.hermes.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.app.RemoteInput;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.presenter.PresenterPushImpl;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The reply typed into an IM push notification, as ImNotificationDisplayer builds its reply intent:
 * with no account signed in the reply can't be sent and a "Reply Failed!" notice replaces the push,
 * which sign-out clears.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ReceiverImReplyTest {

    private static Intent replyIntent(String typed) {
        // The intent targets ReceiverImReply, and onReceive is called directly, so the intent is
        // never broadcast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverImReply.class);
        // The message id "msg-7" set below is later used as the tag of the failure notice.
        intent.putExtra("key_id", "cid-42");
        intent.putExtra("key_message_id", "msg-7");
        intent.putExtra("key_name", "Alice");
        intent.putExtra("key_type", 2);
        intent.putExtra("key_aliId", "1001");
        Bundle results = new Bundle();
        results.putCharSequence(ReceiverImReply.KEY_TEXT_REPLY, typed);
        // addResultsToIntent stores the bundle as remote input results, where
        // RemoteInput.getResultsFromIntent can read it back.
        RemoteInput.addResultsToIntent(
                new RemoteInput[] {new RemoteInput.Builder(ReceiverImReply.KEY_TEXT_REPLY).build()}, intent, results);
        return intent;
    }

    private static ShadowNotificationManager notifications() {
        // the presenter posts through the application context that SourcingBase holds
        Context context = SourcingBase.getInstance().getApplicationContext();
        return Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void replyWithoutSignInPostsReplyFailedUnderTheMessageTagWhichSignOutClears() {
        // The count is taken first, so the check reads the change rather than an absolute number.
        int before = notifications().size();

        new ReceiverImReply().onReceive(RuntimeEnvironment.getApplication(), replyIntent("see you"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Exactly one notification must be added.
        assertEquals(before + 1, notifications().size());
        // The notice is looked up by the tag msg-7 and the fixed id that the test expects.
        Notification notice = notifications().getNotification("msg-7", -1311208932);
        assertNotNull(notice);
        assertEquals("Reply Failed!", String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertNotNull(notice.contentIntent);

        // sign-out clears the tagged notice too
        new PresenterPushImpl().cleanNotification();
        assertNull(notifications().getNotification("msg-7", -1311208932));
    }

    @Test
    public void emptyReplyOrNoRemoteInputPostsNothing() {
        int before = notifications().size();
        ReceiverImReply receiver = new ReceiverImReply();

        // Both an empty typed reply and an intent without remote input results must be ignored.
        receiver.onReceive(RuntimeEnvironment.getApplication(), replyIntent(""));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("plain"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, notifications().size());
        assertTrue(notifications().getNotification("msg-7", -1311208932) == null);
    }
}
