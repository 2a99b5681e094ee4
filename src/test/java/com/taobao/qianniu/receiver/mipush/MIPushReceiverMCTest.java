/*
 * Passes a fake push message through MiMessageReceiver's click handler, takes the broadcast it
 * relays, and hands that broadcast to MIPushReceiverMC, which must start
 * NotificationForwardActivity with the chat's extras. AppContextStarts.nextActivity returns the
 * start that the second receiver makes.
 */
package com.taobao.qianniu.receiver.mipush;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.ui.hint.NotificationForwardActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A tapped push, relayed by MiMessageReceiver as the push SDK hands it over, opens its chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MIPushReceiverMCTest {

    /**
     * A subclass that returns the given extra map and content in place of values filled in by the
     * SDK.
     */
    static class Push extends MiPushMessage {
        final Map<String, String> extra;
        final String content;

        Push(Map<String, String> extra, String content) {
            this.extra = extra;
            this.content = content;
        }

        @Override
        public Map<String, String> getExtra() {
            return extra;
        }

        @Override
        public String getContent() {
            return content;
        }
    }

    /**
     * Runs the click handler and returns the newest recorded broadcast. The action and package
     * checks make sure it is the relay and not an older broadcast.
     */
    private static Intent relayed(Push push) {
        Application app = RuntimeEnvironment.getApplication();
        new MiMessageReceiver().onNotificationMessageClicked(app, push);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        Intent relay = sent.get(sent.size() - 1);
        assertEquals("com.taobao.qianniu.mi_push", relay.getAction());
        assertEquals(AppContext.getInstance().getContext().getPackageName(), relay.getPackage());
        return relay;
    }

    @Test
    public void aTribeChatPushOpensTheForwarderForThatConversation() {
        // The extras give a tribe message type, a target and a session id; the content is null.
        new MIPushReceiverMC().onReceive(RuntimeEnvironment.getApplication(), relayed(new Push(Map.of(
                "msg_type", "wwtribe", "target_id", "cntaobaoshop-anna", "session_id", "cntaobao8812"), null)));

        Intent open = AppContextStarts.nextActivity();
        assertEquals(NotificationForwardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NotificationForwardActivity.VALUE_NOTIFY_TYPE_WW, open.getIntExtra("key_notify_type", 0));
        assertEquals("cntaobaoshop-anna", open.getStringExtra("acc_id"));
        // The conversation type must be 3; the default of 0 would mean the extra was never set.
        assertEquals(3, open.getIntExtra("cvsType", 0));
        // The expected conversation id is not the session_id that was sent, so this assertion
        // fixes the rewrite the receiver applies.
        assertEquals("cnhhupan8812", open.getStringExtra("conversationId"));
        assertEquals("cntaobaoshop-anna", open.getStringExtra("receiverId"));
    }
}
