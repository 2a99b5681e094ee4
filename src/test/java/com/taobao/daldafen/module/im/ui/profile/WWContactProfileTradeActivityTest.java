/*
 * Opens WWContactProfileTradeActivity through startActivity for a contact. It checks that the
 * contact enaliintbuyer is refused: the page finishes during setup, shows
 * ww_contact_enlint_cannot_query_trade as a toast and never adds a fragment tagged trade_frag.
 */
package com.taobao.daldafen.module.im.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A contact's trades, opened by WWContactProfileTradeActivity.startActivity: an enterprise contact's trades can't be queried (a shopper's need lyt_container in the layout: see the report). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WWContactProfileTradeActivityTest {

    /**
     * Passes a fixed seller account and the contact under test, then builds the page from the
     * captured intent so the extras are those startActivity writes.
     */
    private static WWContactProfileTradeActivity open(String contact) {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        WWContactProfileTradeActivity.startActivity(profile, "cntaobaoseller", contact);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(WWContactProfileTradeActivity.class, intent).setup().get();
    }

    @Test
    public void anEnterpriseContactsTradesAreRefused() {
        // Only this one contact id is tried, and it must be refused.
        WWContactProfileTradeActivity refused = open("enaliintbuyer");
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.ww_contact_enlint_cannot_query_trade), ShadowToast.getTextOfLatestToast());
        // The fragment is looked up by the literal tag trade_frag, so renaming that tag in the
        // page needs the same change here.
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("trade_frag"));
    }
}
