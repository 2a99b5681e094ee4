/*
 * Runs openEmoticonStore with an empty JSON object for account 5101 and waits for the store
 * activity; the account id is the only value that flows through to the intent.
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
import com.taobao.daldafen.module.im.ui.emotion.EmoticonPackageStoreActivity;

/** The "openEmoticonStore" protocol (joined by BundleIM) opens the emoticon store for the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ModuleOpenEmoticonStoreTest {

    @Rule
    public final TestRule protocols = ProtocolUris.protocols();

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void opensTheStoreForTheAccount() throws Exception {
        ProtocolUris.run("openEmoticonStore", "{}", caller(), 5101L);
        // awaitStarted takes no caller, so the intent is matched by its target class alone,
        // whatever context started it.
        Intent sent = ProtocolUris.awaitStarted(EmoticonPackageStoreActivity.class);
        assertNotNull(sent);
        // 5101 is the account id given to run, not a JSON field.
        assertEquals(5101L, sent.getLongExtra("key_user_id", 0));
    }
}
