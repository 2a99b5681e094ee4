/*
 * Parses push-channel bodies in two steps: the raw type and body become a parsed message, and
 * translate turns that into the message center's PushMsg. One test traces a full chat push field
 * by field. The other shows that broken JSON, and a body without exts, give null.
 */
package com.alibaba.icbu.app.seller.accs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message of the push channel, parsed and turned into the message center's push message. */
@RunWith(RobolectricTestRunner.class)
public class AccsMessageParserTest {

    @Test
    public void aChatPushOpeningAPluginTakesTheAgooTagAndTheNotifyMode() throws Exception {
        String body = "{\"title\":\"New message\",\"text\":\"Hello\",\"badge\":3,\"exts\":{"
                + "\"uid\":\"42\",\"tp\":\"Chat\",\"en\":\"openPlugin\",\"from\":\"im\",\"tag\":\"t1\","
                + "\"bd\":{\"url\":\"https://h/p\",\"appkey\":\"k9\"},\"AGOO_EXTINFO\":{\"tag\":\"t2\"}}}";

        // The uid string "42" becomes the user id 42L, and the badge 3 becomes the unread count.
        PushMsg msg = AccsMessageParser.translate(AccsMessageParser.parseMessageAsPushMessage("push", body));

        assertEquals("New message", msg.getTitle());
        assertEquals(3, msg.getUnreadNum());
        assertEquals(42L, msg.getUserId());
        // The tag comes from AGOO_EXTINFO (t2), not from the exts' own tag (t1).
        assertEquals("t2", msg.getTag());
        assertEquals(1, msg.getNotifyMode());
        // The bd object is reshaped into the biz data: appkey stays at the top, and url moves
        // under "page".
        JSONObject open = new JSONObject(msg.getBizData());
        assertEquals("k9", open.getString("appkey"));
        assertEquals("https://h/p", open.getJSONObject("page").getString("url"));
    }

    @Test
    public void malformedOrExtlessMessagesGiveNothing() {
        // Truncated JSON can't be parsed and gives null.
        assertNull(AccsMessageParser.parseMessageAsPushMessage("push", "{\"title\":"));
        // A well-formed body without exts gives null once both steps have run.
        assertNull(AccsMessageParser.translate(AccsMessageParser.parseMessageAsPushMessage("push", "{\"title\":\"x\"}")));
    }
}
