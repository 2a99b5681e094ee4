/*
 * Drives the account search page while IM is signed out. With an empty id, the search is refused
 * with an "empty" toast. With a non-empty id, the search fails with the network error toast before
 * any searching dialog is created.
 */
package com.alibaba.icbu.openatm.activity.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The account search, opened as the friends list's add button opens it; IM is signed out here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AtmAccountSearchActivityTest {

    @Test
    public void anEmptyIdIsRefusedAndSignedOutNoSearchStarts() {
        AtmAccountSearchActivity page = Robolectric.buildActivity(AtmAccountSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AtmAccountSearchActivity.class)).setup().get();

        page.findViewById(IdRes.contact_search_btn).performClick();
        // The empty-id check runs before any sign-in check, so it reports the empty field rather
        // than a network error.
        assertEquals(page.getString(StringIds.search_account_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(IdRes.user_id_edit_text)).setText("seller01");
        page.findViewById(IdRes.contact_search_btn).performClick();
        // With an id entered but no IM session, the signed-out branch shows the network error
        // text.
        assertEquals(page.getString(StringIds._atm_error_network), ShadowToast.getTextOfLatestToast());
        // searchingDialog stays null, which shows that the failure is reported before a dialog
        // would be built.
        assertNull(page.searchingDialog);
    }
}
