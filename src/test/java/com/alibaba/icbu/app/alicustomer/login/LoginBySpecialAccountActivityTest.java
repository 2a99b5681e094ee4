/*
 * Checks the one-account log-in page, opened through FlowUtil with an account and an account type.
 * Type 0 shows the shop links and type 1 hides them. Logging in without a password only asks for
 * one. Register opens phone-number input, switch account opens the sign-in page and finishes, and
 * an empty account closes the page at once.
 */
package com.alibaba.icbu.app.alicustomer.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.alicustomer.register.PhoneNumberInputActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The log-in page of one account, opened as the registration page opens it for a phone number that
 * is already registered (a shop account, type 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginBySpecialAccountActivityTest {

    /**
     * The page is launched through FlowUtil from a plain activity, and built from the intent
     * FlowUtil actually sent, so the extras are the real ones.
     */
    private static LoginBySpecialAccountActivity open(String account, int type) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchLoginBySpecialAccountPage(from, account, type);
        return Robolectric.buildActivity(LoginBySpecialAccountActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheAccountAndAsksForAPassword() {
        LoginBySpecialAccountActivity page = open("13800001111", 0);

        // The account is shown as text in the view with the user_avatar id.
        assertEquals("13800001111", ((TextView) page.findViewById(R.id.user_avatar)).getText().toString());
        // Type 0 shows the extended shop links.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ali_account_extend).getVisibility());

        // The password was never filled in, so login must show the password hint and leave the
        // page open.
        page.findViewById(R.id.ali_customer_login).performClick();
        assertEquals(page.getString(R.string.ali_password_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Register goes to phone-number input.
        page.findViewById(R.id.ali_account_register).performClick();
        assertEquals(PhoneNumberInputActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAccountGoesToTheSignInPage() {
        LoginBySpecialAccountActivity page = open("13800001111", 0);

        page.findViewById(R.id.switch_account).performClick();

        assertEquals(LoginMainActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Switching also closes this page, so back does not return to it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void closesWithoutAnAccount() {
        // An empty account leaves nothing to log in to, so the page finishes during setup.
        assertTrue(open("", 0).isFinishing());
    }

    @Test
    public void anIcbuAccountHasNoShopLinks() {
        // Type 1 hides the shop links.
        LoginBySpecialAccountActivity page = open("seller1", 1);
        assertEquals(View.GONE, page.findViewById(R.id.ali_account_extend).getVisibility());
    }
}
