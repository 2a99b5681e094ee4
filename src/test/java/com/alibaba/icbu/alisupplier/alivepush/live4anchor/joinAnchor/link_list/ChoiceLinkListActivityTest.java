/*
 * Starts the link list through ChoiceLinkListActivity.startActivity and checks that the
 * cloudFactory flag alone chooses the title string, account link or cloud factory.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The link list, opened by the link panel, titles itself after the kind of link it lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ChoiceLinkListActivityTest {

    /**
     * Each call builds its own host and its own list, so one test can open both kinds.
     */
    private static ChoiceLinkListActivity open(boolean cloudFactory) {
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        // Room uuid live-9 and a null linked id are the same in both calls, so only the flag
        // differs.
        ChoiceLinkListActivity.startActivity(panel, "live-9", cloudFactory, null);
        Intent intent = Shadows.shadowOf(panel).getNextStartedActivity();
        return Robolectric.buildActivity(ChoiceLinkListActivity.class, intent).setup().get();
    }

    @Test
    public void theTitleNamesAccountsOrCloudFactories() {
        ChoiceLinkListActivity accounts = open(false);
        assertEquals(accounts.getString(R.string.asc_live_select_account_link),
                ((TextView) accounts.findViewById(R.id.text_title)).getText().toString());

        ChoiceLinkListActivity factories = open(true);
        assertEquals(factories.getString(R.string.asc_live_select_cloud_factory),
                ((TextView) factories.findViewById(R.id.text_title)).getText().toString());
    }
}
