/*
 * Tests the message list of one account, built from the intent InformationController starts for
 * that account's id. The accounts come from InformationMainActivityTest's shared helpers and are
 * cleared after each test. The page takes its title from the account, its right button opens the
 * account's profile with the exit-when-unsubscribed flag set, and it finishes once the account
 * stops being subscribed, or during create if the account is unknown.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** An account's messages, opened from the information screen: titled with the account, its profile one tap away, closed once unsubscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MessageDigestListActivityTest {

    @After
    public void tearDown() {
        InformationMainActivityTest.noAccounts();
    }

    /**
     * Lets InformationController build the intent, so the test receives the same extras the app
     * sends; the throwaway caller only serves to capture the started intent.
     */
    private static Intent messagesOf(String accountId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InformationController.enterMessageListActivity(caller, accountId);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void showsTheAccountAndClosesOnceItIsUnsubscribed() throws Exception {
        InformationMainActivityTest.twoAccountsFirstSubscribed();
        ActivityController<MessageDigestListActivity> controller =
                Robolectric.buildActivity(MessageDigestListActivity.class, messagesOf("p1")).setup();
        MessageDigestListActivity page = controller.get();
        assertEquals("Trade news", ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.title_rightbtn).performClick();
        Intent profile = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PublicAccountProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p1", profile.getStringExtra(PublicAccountProfileActivity.KEY_ACCOUNT_ID));
        // The flag is set to true, so the profile closes itself if the account gets unsubscribed
        // there, as the profile test checks.
        assertTrue(profile.getBooleanExtra(PublicAccountProfileActivity.KEY_EXIT_WHEN_UNSUBSCRIBED, false));

        // The subscription is dropped while the page is paused; the page is still not finishing
        // until it is resumed, which shows that it checks the subscription on resume.
        controller.pause();
        InformationModel.getInstance().setSubscribedAccount(Collections.<String>emptyList());
        assertFalse(page.isFinishing());
        controller.resume();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownAccountClosesAtOnce() {
        InformationMainActivityTest.noAccounts();
        // Only create is run, and the page is already finishing, since p9 is not among the known
        // accounts.
        MessageDigestListActivity page = Robolectric.buildActivity(MessageDigestListActivity.class, messagesOf("p9")).create().get();
        assertTrue(page.isFinishing());
    }
}
