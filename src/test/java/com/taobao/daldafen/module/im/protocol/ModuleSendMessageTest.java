/*
 * Runs sendMessage for account 5107 and inspects the reply that ProtocolUris.run returns:
 * received, handled and a JSON result. longnick names the receiver; without it, the call ends in
 * the nick-empty failure text from the open-chat resources.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The "sendMessage" protocol (joined by BundleIM) sends the text and answers the caller; without a receiver it fails with its reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleSendMessageTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void sendsTheTextAndAnswersTheCaller() throws Exception {
        // awaitReply is given the value run returns, so it waits for the answer to this very call.
        ProtocolUris.Reply reply = ProtocolUris.awaitReply(ProtocolUris.run("sendMessage", "{\"longnick\":\"cnalichnbob\",\"text\":\"hi\"}", caller(), 5107L));
        assertTrue(reply.received);
        assertTrue(reply.handled);
        // The raw result is the assertion message, so a failure prints it; the check needs a
        // success object that has its own success key.
        assertTrue(reply.result, new org.json.JSONObject(reply.result).getJSONObject("success").has("success"));
    }

    @Test
    public void withoutAReceiverItFailsWithItsReason() throws Exception {
        ProtocolUris.run("sendMessage", "{\"text\":\"hi\"}", caller(), 5107L);
        String reason = RuntimeEnvironment.getApplication().getString(R.string.module_open_openchat_failed_nick_is_empty);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
