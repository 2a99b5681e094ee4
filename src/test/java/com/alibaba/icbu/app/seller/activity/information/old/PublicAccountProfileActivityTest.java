/*
 * Tests the account profile page, built from the intent InformationController starts for an
 * account id and an exit flag, with p1 subscribed and p2 not. For the subscribed account it shows
 * the name, the description and an unsubscribe action, and its read-all link opens the account's
 * messages. For the unsubscribed account it hides that link and offers to subscribe, and with the
 * exit flag set it is already finishing after create. The shared model is cleared after each test.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A public account's profile, opened from the account list or an account's messages: its details, and its messages while subscribed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PublicAccountProfileActivityTest {

    @After
    public void tearDown() {
        InformationMainActivityTest.noAccounts();
    }

    /**
     * Uses the controller's own builder so the id and flag travel under the extras the app really
     * uses, returning the intent the throwaway caller started.
     */
    private static Intent profileOf(String accountId, boolean exitWhenUnsubscribed) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InformationController.enterAccountProfileActivity(caller, accountId, exitWhenUnsubscribed);
        return Shadows.shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void aSubscribedAccountShowsItsDetailsAndOpensItsMessages() throws Exception {
        InformationMainActivityTest.twoAccountsFirstSubscribed();
        PublicAccountProfileActivity page = Robolectric.buildActivity(PublicAccountProfileActivity.class,
                profileOf("p1", false)).setup().get();
        assertEquals("Trade news", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("Daily trade news", ((TextView) page.findViewById(R.id.description)).getText().toString());
        assertEquals(page.getString(R.string.information_unsubscribe),
                ((TextView) page.findViewById(R.id.account_action)).getText().toString());

        // The read-all link opens the message list with the account's id under ACCOUNT_ID.
        page.findViewById(R.id.message_read_all).performClick();
        Intent messages = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDigestListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("p1", messages.getStringExtra(MessageDigestListActivity.ACCOUNT_ID));
    }

    @Test
    public void anUnsubscribedAccountOffersToSubscribeOrClosesWhenAskedTo() throws Exception {
        InformationMainActivityTest.twoAccountsFirstSubscribed();
        PublicAccountProfileActivity page = Robolectric.buildActivity(PublicAccountProfileActivity.class,
                profileOf("p2", false)).setup().get();
        // No read-all link is offered for an account the user does not subscribe to.
        assertEquals(View.GONE, page.findViewById(R.id.message_read_all).getVisibility());
        assertEquals(page.getString(R.string.information_subscribe),
                ((TextView) page.findViewById(R.id.account_action)).getText().toString());

        // The same unsubscribed account with the flag true: running only create is enough for the
        // page to be finishing.
        PublicAccountProfileActivity leaving = Robolectric.buildActivity(PublicAccountProfileActivity.class,
                profileOf("p2", true)).create().get();
        assertTrue(leaving.isFinishing());
    }
}
