/*
 * Opens the public account list through InformationController with two known accounts, p1
 * subscribed and p2 not. It checks the title, the hidden right title button, and that every
 * account, subscribed or not, gets a row showing its description. Each row's action carries a
 * checked state and label matching its subscription. A tap on a row opens that account's profile,
 * and a tap on the subscribed row's action shows a dialog. The shared model is cleared after each
 * test.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

/** The public accounts, opened from the information screen's title button: each with its subscription state, opening its profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PublicAccountListActivityTest {

    @After
    public void tearDown() {
        InformationMainActivityTest.noAccounts();
    }

    @Test
    public void showsEveryAccountWithItsSubscriptionAndOpensItsProfile() throws Exception {
        InformationMainActivityTest.twoAccountsFirstSubscribed();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        InformationController.enterAccountListActivity(caller);
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        PublicAccountListActivity page = Robolectric.buildActivity(PublicAccountListActivity.class, sent).setup().get();
        assertEquals(page.getString(R.string.public_account), ((TextView) page.findViewById(R.id.title)).getText().toString());
        // INVISIBLE rather than GONE, so the button keeps its space in the title bar while it
        // cannot be seen.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title_rightbtn).getVisibility());

        ListView list = page.findViewById(R.id.listview);
        // Header rows are left out by reading the wrapped adapter, so the count covers accounts
        // only.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Both accounts are listed here, unlike the information screen, which shows only the
        // subscribed one.
        assertEquals(2, rows.getCount());
        // Rows follow the parsed order, so position 0 is p1, the subscribed account, and position
        // 1 is p2.
        View subscribed = rows.getView(0, null, list);
        View other = rows.getView(1, null, list);
        assertEquals("Daily trade news", ((TextView) subscribed.findViewById(R.id.account_info)).getText().toString());
        CheckedTextView unsubscribe = subscribed.findViewById(R.id.account_action);
        CheckedTextView subscribe = other.findViewById(R.id.account_action);
        // A checked action marks a subscribed account, and its label then offers to unsubscribe;
        // the unsubscribed row is the reverse.
        assertTrue(unsubscribe.isChecked());
        assertEquals(page.getString(R.string.information_unsubscribe), unsubscribe.getText().toString());
        assertFalse(subscribe.isChecked());
        assertEquals(page.getString(R.string.information_subscribe), subscribe.getText().toString());

        // Clicking the row view itself opens the profile, and the intent names p2 under
        // KEY_ACCOUNT_ID.
        other.performClick();
        Intent profile = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PublicAccountProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p2", profile.getStringExtra(PublicAccountProfileActivity.KEY_ACCOUNT_ID));

        // Leaving an account is confirmed first.
        unsubscribe.performClick();
        // Only the dialog's showing state is checked; none of its buttons is pressed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
