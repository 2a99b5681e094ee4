/*
 * Checks that FlutterConversationActivity, started through its own startActivity helper with a
 * conversationList link, puts a SessionFlutterFragment into R.id.container. The fragment's
 * arguments must hold an account id built from the link's loginId, plus the link itself unchanged.
 */
package com.taobao.daldafen.module.im.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The conversation list page, opened by a "conversationList" link: it hosts the list for the link's login id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterConversationActivityTest {

    @Test
    public void hostsTheConversationListForTheLinksAccount() {
        String link = "enalibaba://conversationList?loginId=seller01";
        // The caller activity exists only so the intent written by startActivity can be captured
        // from its shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterConversationActivity.startActivity(caller, link);
        // Robolectric does not launch started activities; the page is built from the captured
        // intent, so the test covers the exact extras startActivity writes.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        FlutterConversationActivity page = Robolectric.buildActivity(FlutterConversationActivity.class, intent).setup().get();

        Fragment list = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof SessionFlutterFragment);
        // For loginId=seller01 the expected account id is enaliintseller01, so a change in how the
        // id is formed from the link must update this value.
        assertEquals("enaliintseller01", list.getArguments().getString(SessionFlutterFragment.KEY_ACCOUNT_ID));
        assertEquals(link, list.getArguments().getString(SessionFlutterFragment.KEY_ROUTER));
    }
}
