/*
 * Runs sendH5Card for account 5106 twice. Without a receiver, the card goes to ShareMainActivity
 * as an ACTION_SEND intent; with a receiver, it goes to some other activity found by its cardCode.
 * cardParams is itself JSON text nested as a string value.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.taobao.daldafen.module.im.share.ui.ShareMainActivity;

/** The "sendH5Card" protocol (joined by BundleIM) opens the chat with the card for a named receiver, else the share page with the card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleSendH5CardTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheSharePageWithTheCard() throws Exception {
        ProtocolUris.run("sendH5Card", "{\"cardCode\":\"c7\",\"cardParams\":\"{}\",\"bizType\":\"order\"}", caller(), 5106L);
        Intent sent = ProtocolUris.awaitStarted(ShareMainActivity.class);
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("c7", sent.getStringExtra("cardCode"));
        assertEquals("order", sent.getStringExtra("bizType"));
        // share_h5_card marks the share intent as carrying a card; getBooleanExtra defaults to
        // false, so a missing flag fails.
        assertTrue(sent.getBooleanExtra("share_h5_card", false));
    }

    @Test
    public void withAReceiverItOpensTheChatWithTheCard() throws Exception {
        ProtocolUris.run("sendH5Card", "{\"receiver\":\"cnalichnamy\",\"cardCode\":\"c8\",\"notifyUrl\":\"https://x.test/n\"}", caller(), 5106L);
        // The target is matched by cardCode "c8" alone, since the chat activity is not named.
        Intent sent = ProtocolUris.awaitStarted(i -> "c8".equals(i.getStringExtra("cardCode")));
        assertNotNull(sent);
        // This path sets key_show_h5_card rather than share_h5_card and passes notifyUrl through
        // unchanged.
        assertTrue(sent.getBooleanExtra("key_show_h5_card", false));
        assertEquals("https://x.test/n", sent.getStringExtra("notifyUrl"));
        // Checks that naming a receiver moves the target away from the share page.
        assertFalse(ShareMainActivity.class.getName().equals(sent.getComponent().getClassName()));
    }
}
