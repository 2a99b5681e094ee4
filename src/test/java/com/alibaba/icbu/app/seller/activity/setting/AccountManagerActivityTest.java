/*
 * Tests the account page with an OAuth token stored before each test and cleared after it,
 * together with the screen password. The first test reaches the page through the router's account
 * route. It checks the shown user name and the two account-type labels, that the bind row is
 * unchecked and shows the not-bound text, and that tapping it opens LoginForAuthorityActivity with
 * the ICBU authority. The second test taps the gesture switch, checks that the setup screen is
 * started for a result with "checked" true, and checks that a RESULT_OK answer with "checked" true
 * ticks the switch.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.login.LoginForAuthorityActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.password.SecurityGesturePasswordActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The bound-accounts page (enalibaba://account): the signed-in account, the other site to bind, the gesture lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AccountManagerActivityTest {

    @Before
    public void signInAShopAccount() {
        // Clearing first keeps a token left by another test from changing what the page shows.
        OAuthTokenStore.getInstance().clear();
        OAuthToken master = new OAuthToken();
        master.username = "shop_seller";
        // With type 0, the first test expects the account to be labelled ali_account_alike and the
        // ali_account_icbu site to be offered for binding.
        master.type = 0;
        master.accessToken = "at";
        master.refreshToken = "rt";
        OAuthTokenStore.getInstance().setToken(master);
    }

    @After
    public void signOut() {
        // The screen password is overwritten before the tokens are cleared, so a gesture lock
        // state does not carry into later tests.
        OAuthTokenStore.getInstance().saveScreenPassword("");
        OAuthTokenStore.getInstance().clear();
    }

    @Test
    public void offersTheOtherSiteAndOpensItsAuthorityLogIn() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://account");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(AccountManagerActivity.class.getName(), sent.getComponent().getClassName());
        AccountManagerActivity page = Robolectric.buildActivity(AccountManagerActivity.class, sent).setup().get();

        assertEquals("shop_seller", ((TextView) page.findViewById(R.id.id_account_content)).getText().toString());
        assertEquals(page.getString(R.string.ali_account_alike), ((TextView) page.findViewById(R.id.id_account_type_name)).getText().toString());
        assertEquals(page.getString(R.string.ali_account_icbu), ((TextView) page.findViewById(R.id.id_bind_account_type_name)).getText().toString());
        CheckedTextView bound = page.findViewById(R.id.bind_account_check);
        // Nothing is bound yet, so the row is unchecked and shows account_manager_not_bind.
        assertFalse(bound.isChecked());
        assertEquals(page.getString(R.string.account_manager_not_bind), bound.getText().toString());

        page.findViewById(R.id.bind_account_item).performClick();

        Intent authority = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginForAuthorityActivity.class.getName(), authority.getComponent().getClassName());
        // The authority kind is passed as an int extra under AUTHORITY_ACCOUNT.
        assertEquals(LoginForAuthorityActivity.ICBU, authority.getIntExtra(LoginForAuthorityActivity.AUTHORITY_ACCOUNT, 0));
    }

    @Test
    public void theGestureLockIsSetOnTheSetupScreenAndShownWhenItAnswers() {
        // Here the page is built without an intent; the gesture row works without the route's
        // extras.
        AccountManagerActivity page = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        CheckedTextView gesture = page.findViewById(R.id.password_gesture);
        assertFalse(gesture.isChecked());

        gesture.performClick();

        ShadowActivity.IntentForResult setup = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SecurityGesturePasswordActivity.class.getName(), setup.intent.getComponent().getClassName());
        // The switch was off, so the setup screen is asked for the checked state, true.
        assertTrue(setup.intent.getBooleanExtra("checked", false));
        // Delivers the setup screen's RESULT_OK answer, and the switch then shows as checked.
        Shadows.shadowOf(page).receiveResult(setup.intent, Activity.RESULT_OK, new Intent().putExtra("checked", true));
        assertTrue(gesture.isChecked());
    }
}
