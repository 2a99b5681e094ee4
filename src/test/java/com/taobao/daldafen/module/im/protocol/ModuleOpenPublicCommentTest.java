/*
 * Runs openPublicComment for account 5102 from a resumed caller and checks that the caller starts
 * TicketCommentActivity with the ticket, the comment being replied to and the nick of its writer.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import com.taobao.daldafen.module.im.ui.enterprise.TicketCommentActivity;

/** The "openPublicComment" protocol (joined by BundleIM) opens the comment page of the ticket, replying to the given comment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenPublicCommentTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheCommentPageOfTheTicket() throws Exception {
        Activity caller = caller();
        // The JSON keys ticket_id, reply_id and reply_name land in the activity's EXTRA_TICKET_ID,
        // EXTRA_REPLY_COMMENT_ID and EXTRA_ACCOUNT_REPLY_NICK extras.
        ProtocolUris.run("openPublicComment", "{\"ticket_id\":\"77\",\"reply_id\":\"5\",\"reply_name\":\"amy\"}", caller, 5102L);
        Intent sent = ProtocolUris.awaitStartedBy(caller, TicketCommentActivity.class);
        assertNotNull(sent);
        // The ids stay strings on the way through: "77" and "5" are read with getStringExtra, not
        // as numbers.
        assertEquals("77", sent.getStringExtra(TicketCommentActivity.EXTRA_TICKET_ID));
        assertEquals("5", sent.getStringExtra(TicketCommentActivity.EXTRA_REPLY_COMMENT_ID));
        assertEquals("amy", sent.getStringExtra(TicketCommentActivity.EXTRA_ACCOUNT_REPLY_NICK));
    }
}
