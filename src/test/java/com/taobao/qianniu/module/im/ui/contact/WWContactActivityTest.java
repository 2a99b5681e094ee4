/*
 * Checks the contact list's two header entries with Robolectric. A bare activity launches the list
 * through its start helper, and the captured intent builds the real activity. Clicks on header
 * views are then read back as the next started intents. The search row must fire the search action
 * with the account and a type extra. The device row must start a chat whose intent matches, extra
 * by extra, the one the chat activity's factory builds for the account talking to itself.
 */
package com.taobao.qianniu.module.im.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The contact list opened from the conversation menu: its search row opens the account's contact search, "my devices" the chat with oneself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactActivityTest {

    @Test
    public void theHeaderOpensTheContactSearchAndTheChatWithOneself() {
        // A bare activity acts as the caller, so start can launch from it and its intent can be
        // captured.
        Activity conversations = Robolectric.buildActivity(Activity.class).setup().get();
        WWContactActivity.start(conversations, "cntaobaoseller");
        Intent intent = Shadows.shadowOf(conversations).getNextStartedActivity();
        WWContactActivity page = Robolectric.buildActivity(WWContactActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View search = page.findViewById(R.id.search_layout);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        Intent searching = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals("com.alibaba.icbu.app.seller.action.ww.search", searching.getAction());
        assertEquals("cntaobaoseller", searching.getStringExtra("account_id"));
        // The type is read with default 0, so a missing extra fails rather than passes.
        assertEquals(12, searching.getIntExtra("type", 0));

        page.findViewById(R.id.device_group).performClick();
        Intent chat = Shadows.shadowOf(page).getNextStartedActivity();
        // Both sides of the conversation are the same account.
        Intent self = ChatActivity.getIntent(page, "cntaobaoseller", "cntaobaoseller", YWConversationType.P2P.getValue());
        // filterEquals compares action, data, type, component and categories but not extras, hence
        // the loop below.
        assertTrue(self.filterEquals(chat));
        Bundle expected = self.getExtras();
        // Every expected extra must be present with an equal value; keys that only the started
        // intent has are not checked.
        for (String key : expected.keySet()) {
            assertEquals(key, expected.get(key), chat.getExtras().get(key));
        }
    }
}
