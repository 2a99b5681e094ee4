/*
 * Checks three routing rules of the protocol executor, with protocol definitions stored and run
 * through ProtocolUris helpers under a rule that wraps each test. A protocol stored under one name
 * but with a type is routed by its type. An unknown name gets a failure reply. A level-1 protocol
 * called with an EXTERNAL origin gets a failure reply and starts nothing.
 */
package com.alibaba.icbu.alisupplier.protocol.executor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.biz.protocol.processor.ProtocolUris;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The rules the protocol uris rest on: a protocol's type picks its processor before its name, an unknown protocol and a restricted one called from outside answer a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class UniformUriExecutorTest {

    /**
     * Every test runs inside the rule that ProtocolUris.protocols() returns.
     */
    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    /**
     * Each call makes a fresh activity, so a started activity can only come from the call under
     * test.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theTypeOfAProtocolPicksItsProcessorBeforeItsName() throws Exception {
        JSONObject json = new JSONObject();
        json.put("eventName", "openWebsite");
        json.put("code", "openWebsite");
        // The name says to open a website, but the "component" type with its own comProtUrl must
        // win.
        json.put("type", "component");
        json.put("comProtUrl", "https://x.test/typed");
        json.put("parameters", new JSONArray());
        ProtocolUris.store(json);
        // The call passes a url of its own. If routing went by name, the web page would open
        // ".../named" instead.
        ProtocolUris.execute("openWebsite", "{\"url\":\"https://x.test/named\"}", caller(), 4360L);
        Intent sent = ProtocolUris.awaitStarted(H5PluginActivity.class);
        assertNotNull(sent);
        // The actual url is the failure message; startsWith allows anything the processor appends
        // after the stored address.
        assertTrue(sent.getStringExtra("url"), sent.getStringExtra("url").startsWith("https://x.test/typed"));
    }

    @Test
    public void anUnknownProtocolAnswersItsCallerWithAFailure() throws Exception {
        // A reply must come back even for a name nothing is stored under.
        ProtocolUris.Reply reply = ProtocolUris.awaitReply(ProtocolUris.execute("noSuchProtocol", "{}", caller(), 4360L));
        assertTrue(reply.received);
        // The failure shows as a reply that was received but not handled.
        assertFalse(reply.handled);
    }

    @Test
    public void aRestrictedProtocolRefusesACallerFromOutside() throws Exception {
        JSONObject json = new JSONObject();
        json.put("eventName", "openShopCard");
        json.put("code", "openShopCard");
        json.put("type", "module");
        // Level 1 marks the protocol as restricted; the call below comes with an EXTERNAL origin.
        json.put("level", 1);
        json.put("parameters", new JSONArray());
        ProtocolUris.store(json);
        Activity caller = caller();
        ProtocolUris.Reply reply = ProtocolUris.awaitReply(ProtocolUris.execute("openShopCard", "{}", caller, 4360L, UniformCallerOrigin.EXTERNAL));
        assertTrue(reply.received);
        assertFalse(reply.handled);
        // The refusal must also start no activity from the caller.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());
    }
}
