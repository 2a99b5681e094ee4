/*
 * Runs openVideoChat for account 5105 and waits for VideoChatActivity, checking where each JSON
 * field lands; a call without nick is expected to end in the nick-empty failure text instead.
 */
package com.taobao.daldafen.module.im.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;

/** The "openVideoChat" protocol (joined by BundleIM) calls the named contact by video; without a nick it fails with its reason. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenVideoChatTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void callsTheContactByVideo() throws Exception {
        // nick becomes EXTRA_TARGET_ID, name becomes VideoChatNick and departmentName becomes
        // EXTRA_TITLE; userId shows up only as the prefix of the channel id.
        ProtocolUris.run("openVideoChat", "{\"nick\":\"cnalichnbob\",\"name\":\"Bob\",\"userId\":\"42\",\"departmentName\":\"Sales\"}", caller(), 5105L);
        Intent sent = ProtocolUris.awaitStarted(VideoChatActivity.class);
        assertNotNull(sent);
        assertEquals("cnalichnbob", sent.getStringExtra("EXTRA_TARGET_ID"));
        assertEquals("Bob", sent.getStringExtra("VideoChatNick"));
        assertEquals("Sales", sent.getStringExtra("EXTRA_TITLE"));
        // Only the "42_" prefix is fixed; the rest of the channel id is left unchecked.
        assertTrue(sent.getStringExtra("EXTRA_CHANNEL_ID").startsWith("42_"));
    }

    @Test
    public void withoutANickItFailsWithItsReason() throws Exception {
        // name alone does not take the place of nick; the failure text is awaited instead of an
        // activity.
        ProtocolUris.run("openVideoChat", "{\"name\":\"Bob\"}", caller(), 5105L);
        String reason = RuntimeEnvironment.getApplication().getString(R.string.module_open_openvideochat_failed_nick_is_empty);
        assertEquals(reason, ProtocolUris.awaitFailure(reason));
    }
}
