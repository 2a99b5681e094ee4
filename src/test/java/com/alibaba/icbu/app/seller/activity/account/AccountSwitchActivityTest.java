/*
 * One test opens AccountSwitchActivity through the router's scheme link. It then calls the page's
 * account-list callbacks directly, in place of a network reply. A successful list grows the
 * recycler adapter by one row per account. A failed one shows the exception's message, or a
 * generic error when the exception is null. The add-account view starts LoginMainActivity, marked
 * as coming from the switch.
 */
package com.alibaba.icbu.app.seller.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.sdk.pojo.MutiLoginAccountEntity;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.alicustomer.login.LoginMainActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The account switch (enalibaba://accountSwitch): the signed-in accounts, errors told, and "add account" opening the log-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AccountSwitchActivityTest {

    @Test
    public void listsTheAccountsAndAddingOneOpensTheLogIn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // jumpPage resolves the link to an intent; the test checks only its component.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://accountSwitch");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(AccountSwitchActivity.class.getName(), sent.getComponent().getClassName());
        AccountSwitchActivity page = Robolectric.buildActivity(AccountSwitchActivity.class, sent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view_activity_account_switch);
        // The item count before any account is loaded, so the later count is checked relative to
        // these fixed rows.
        int footer = list.getAdapter().getItemCount();

        // Two accounts are parsed with fastjson; the adapter should gain exactly two rows.
        page.onRequestAccountListInfo(new ArrayList<>(JSON.parseArray(
                "[{\"loginId\":\"a1\",\"isActive\":true},{\"loginId\":\"a2\"}]", MutiLoginAccountEntity.class)));
        assertEquals(footer + 2, list.getAdapter().getItemCount());

        // The exception's message becomes the toast text.
        page.onRequestAccountListInfoFailed(new Exception("Session expired"));
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        // A null exception falls back to the page's generic error string.
        page.onRequestAccountListInfoFailed(null);
        assertEquals(page.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.add_account_tv_account_switch_root).performClick();
        Intent login = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        // The extra must be present and true, since a missing one reads as the false default.
        assertTrue(login.getBooleanExtra("b_intent_from_account_switch", false));
    }
}
