/*
 * Stores a component-type protocol record whose parameter list marks q as required, then executes
 * it by name from a freshly set-up activity for user 4330. The first test waits for the H5 page to
 * start and reads its url extra. The second passes empty arguments and waits for the caller's
 * reply instead. Both tests run inside the rule that ProtocolUris.protocols() supplies.
 */
package com.taobao.daldafen.biz.protocol.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** A protocol of type "component" (served by ComponentDefault, joined by ProtocolRegister) opens its url with the call's arguments; a missing required argument is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ComponentDefaultTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    @Test
    public void opensTheUrlWithTheArgumentsInTheWebPage() throws Exception {
        ProtocolUris.store("orderCard", "orderCard", "component", "[{\"parameter\":\"q\",\"required\":true}]", "https://x.test/c");
        ProtocolUris.execute("orderCard", "{\"q\":\"77\"}", Robolectric.buildActivity(android.app.Activity.class).setup().get(), 4330L);
        Intent sent = ProtocolUris.awaitStarted(com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity.class);
        assertNotNull(sent);
        assertEquals("77", android.net.Uri.parse(sent.getStringExtra("url")).getQueryParameter("q"));
        assertTrue(sent.getStringExtra("url").startsWith("https://x.test/c"));
    }

    @Test
    public void aCallWithoutARequiredArgumentIsRefused() throws Exception {
        // This test uses its own name, orderCard2, with the same required q. The call below
        // differs only in passing {}, which lacks q.
        ProtocolUris.store("orderCard2", "orderCard2", "component", "[{\"parameter\":\"q\",\"required\":true}]", "https://x.test/c");
        ProtocolUris.Reply reply = ProtocolUris.awaitReply(ProtocolUris.execute("orderCard2", "{}",
                Robolectric.buildActivity(android.app.Activity.class).setup().get(), 4330L));
        // received shows that the caller got an answer at all, and handled false is the refusal.
        // This keeps "no reply" and "refused" apart.
        assertTrue(reply.received);
        assertFalse(reply.handled);
    }
}
