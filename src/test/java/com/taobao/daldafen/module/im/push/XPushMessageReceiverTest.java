/*
 * Feeds XPushMessageReceiver hand-built broadcast intents and reads what it started from
 * AppContextStarts.nextActivity(). notice() puts a PushMessage under extra_message; its extra map
 * holds the target and session ids, plus msg_type when one is given. A click action starts the
 * forwarder, while the remove action, an unknown action and an intent with no action start
 * nothing.
 */
package com.taobao.daldafen.module.im.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.tcms.notice.PushMessage;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push channel's notification broadcasts: a clicked chat notice opens the notification forwarder on its conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class XPushMessageReceiverTest {

    private static Intent notice(String action, String msgType) {
        PushMessage message = new PushMessage();
        message.extra = new HashMap<>();
        message.extra.put("target_id", "cntaobaobuyer");
        message.extra.put("session_id", "cntaobaosession1");
        // A null msgType leaves the key out altogether rather than storing null in the map.
        if (msgType != null) {
            message.extra.put("msg_type", msgType);
        }
        return new Intent(action).putExtra("extra_message", message);
    }

    @Test
    public void aClickedNoticeOpensTheForwarderWithItsConversationAndType() {
        Application app = RuntimeEnvironment.getApplication();
        XPushMessageReceiver receiver = new XPushMessageReceiver();

        receiver.onReceive(app, notice("com.alibaba.xpush.notification_click", "wwtribe"));
        Intent started = AppContextStarts.nextActivity();
        assertEquals("com.alibaba.icbu.app.seller.hint.NotificationForwardActivity", started.getComponent().getClassName());
        // Both acc_id and receiverId come from the same target_id, cntaobaobuyer.
        assertEquals(2, started.getIntExtra("key_notify_type", 0));
        assertEquals("cntaobaobuyer", started.getStringExtra("acc_id"));
        assertEquals("cntaobaobuyer", started.getStringExtra("receiverId"));
        // The conversation id is compared with a fixed value, not with the session_id extra as
        // given.
        assertEquals("cnhhupansession1", started.getStringExtra("conversationId"));
        // msg_type wwtribe gives the tribe conversation type; the value other below gives P2P.
        assertEquals(YWConversationType.Tribe.getValue(), started.getIntExtra("cvsType", -1));

        receiver.onReceive(app, notice("com.alibaba.xpush.notification_click", "other"));
        assertEquals(YWConversationType.P2P.getValue(),
                AppContextStarts.nextActivity().getIntExtra("cvsType", -1));
    }

    @Test
    public void aRemovedNoticeOrAnotherActionOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        XPushMessageReceiver receiver = new XPushMessageReceiver();
        receiver.onReceive(app, notice("com.alibaba.xpush.notification_remove", null));
        receiver.onReceive(app, notice("com.alibaba.xpush.other", null));
        // An Intent with no action and no extra_message must also start nothing.
        receiver.onReceive(app, new Intent());
        assertNull(AppContextStarts.nextActivity());
    }
}
