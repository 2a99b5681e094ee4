/*
 * Tests the information screen, which lists only the subscribed accounts held by the
 * InformationModel singleton. The static helpers fill that model with two parsed accounts and one
 * subscription, or empty it. The other information tests reuse them, and each tear-down calls
 * noAccounts so that no state leaks into the next test. One test reaches the screen through
 * NativeActionHandler, then follows a row to its message list and the title button to the public
 * account list; the other checks the empty-state tip.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.plugin.NativeActionHandler;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The information screen, opened by the plug-in native action "Information": the subscribed accounts, each opening its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InformationMainActivityTest {

    /** Two accounts as the account list answer carries them, the first one subscribed. */
    static void twoAccountsFirstSubscribed() throws Exception {
        // The model is a process-wide singleton, so these accounts are seen by every activity
        // built afterwards until noAccounts clears them.
        InformationModel model = InformationModel.getInstance();
        // Each entry's pacId becomes the account id the screens pass on, name the title and
        // descption the description line, as the other information tests check.
        model.parseAccountList(new JSONObject("{\"data\":["
                + "{\"pacId\":\"p1\",\"name\":\"Trade news\",\"descption\":\"Daily trade news\",\"site\":\"4\"},"
                + "{\"pacId\":\"p2\",\"name\":\"Fairs\",\"descption\":\"Trade fairs\",\"site\":\"4\"}]}"));
        // Subscription is kept as a separate list of ids: p2 stays known but unsubscribed, which
        // lets the screens tell the two kinds apart.
        model.setSubscribedAccount(Arrays.asList("p1"));
    }

    /**
     * Clears both the public account list and the model's account state, so a test starts with no
     * accounts and no subscriptions.
     */
    static void noAccounts() {
        InformationModel.getInstance().getPublicAccounts().clear();
        InformationModel.getInstance().clearAllAccount();
    }

    @After
    public void tearDown() {
        noAccounts();
    }

    @Test
    public void listsTheSubscribedAccountsAndOpensTheirMessages() throws Exception {
        twoAccountsFirstSubscribed();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // doAction returns true when it handles the action; it starts the screen from the caller
        // instead of returning it, so the intent is read from the caller's shadow.
        assertTrue(NativeActionHandler.doAction(caller, new PlugInModel(), "Information", new Bundle(), caller));
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(InformationMainActivity.class.getName(), sent.getComponent().getClassName());

        InformationMainActivity page = Robolectric.buildActivity(InformationMainActivity.class, sent).setup().get();
        ListView list = page.findViewById(R.id.listview);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter holds only the account rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.no_content_tip).getVisibility());
        // One row, not two: only p1 is subscribed, although the model knows two accounts.
        assertEquals(1, rows.getCount());
        View row = rows.getView(0, null, list);
        assertEquals("Trade news", ((TextView) row.findViewById(R.id.account_title)).getText().toString());

        // The listener is called directly with the first row, and the resulting intent must name
        // the message list and carry p1 under ACCOUNT_ID.
        list.getOnItemClickListener().onItemClick(list, row, 0, 0);
        Intent messages = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MessageDigestListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("p1", messages.getStringExtra(MessageDigestListActivity.ACCOUNT_ID));

        // The title's right button leads to the full public account list.
        page.findViewById(R.id.title_rightbtn).performClick();
        assertEquals(PublicAccountListActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutSubscriptionsShowsTheNoContentTip() {
        // With the model emptied, the screen swaps the list for the no-content tip.
        noAccounts();
        InformationMainActivity page = Robolectric.buildActivity(InformationMainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), InformationMainActivity.class)).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_content_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listview).getVisibility());
    }
}
