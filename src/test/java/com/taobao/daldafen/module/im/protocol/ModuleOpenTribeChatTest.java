/*
 * Runs openTribeChat for account 5108. With a tribe_id, after that account is signed in, it waits
 * for any started intent whose conversation id holds the tribe id; with an empty JSON object it
 * waits for the empty-tribe failure text. The account is logged out after each test so its session
 * does not carry over.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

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
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

/** The "openTribeChat" protocol (joined by BundleIM) opens the chat of the tribe for the signed-in account; without a tribe it fails with its reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenTribeChatTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @org.junit.After
    public void signOut() {
        AccountManager.getInstance().logout("cnalichntribebob");
    }

    @Test
    public void opensTheChatOfTheTribe() throws Exception {
        // Signs in the same account id, 5108, that run is given below.
        ForeAccounts.signInWithSession(5108L, "tribebob", "cnalichntribebob");
        ProtocolUris.run("openTribeChat", "{\"tribe_id\":\"661\"}", caller(), 5108L);
        // The chat activity class is not named: any intent whose conversationId contains "661"
        // matches, and hasExtra keeps intents without one out.
        Intent sent = ProtocolUris.awaitStarted(i -> i.hasExtra("conversationId") && String.valueOf(i.getStringExtra("conversationId")).contains("661"));
        assertNotNull(sent);
    }

    @Test
    public void withoutATribeItFailsWithItsReason() throws Exception {
        ProtocolUris.run("openTribeChat", "{}", caller(), 5108L);
        String reason = RuntimeEnvironment.getApplication().getString(R.string.module_open_tribeid_is_empty);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
