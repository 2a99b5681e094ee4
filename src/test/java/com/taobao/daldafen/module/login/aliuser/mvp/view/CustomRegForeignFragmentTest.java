/*
 * Walks the sign-up path as a new user: a UI login request launches the sign-in activity, its
 * join-for-free link starts the register activity, and each page is built from the intent the step
 * before it started. With the form left blank, submitting must put the matching messages on the
 * email and password input layouts, which the small helper at the end reads back.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ali.user.mobile.icbu.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.icbu.register.ui.form.AliUserRegisterActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.textfield.TextInputLayout;
import com.taobao.daldafen.module.login.aliuser.LoginManager;
import com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao.TaobaoUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The seller's register form, reached from the sign-in page's "join for free" as a new user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CustomRegForeignFragmentTest {

    @Test
    public void joinForFreeOpensTheSellersFormWhichNamesTheEmptyFields() throws Exception {
        // applyTokenFromUILogin starts the sign-in page without an activity as caller here, so the
        // started intent is read from the application's shadow.
        new LoginManager().applyTokenFromUILogin(null, TaobaoUIConfig.LoginUIType.NORMAL, false);
        Intent signIn = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AliUserLoginActivity login = Robolectric.buildActivity(AliUserLoginActivity.class, signIn).setup().get();
        // The login fragment may not be present right after setup, so the test waits for its tag
        // before clicking a view inside it; clicking earlier could find no view.
        assertTrue(LocalGateway.await(() -> login.getSupportFragmentManager().findFragmentByTag("aliuser_login") != null));
        login.findViewById(R.id.aliuser_fragment_member_signin_join_for_free_tip_tv).performClick();

        Intent register = Shadows.shadowOf(login).getNextStartedActivity();
        AliUserRegisterActivity page = Robolectric.buildActivity(AliUserRegisterActivity.class, register).setup().get();
        // The register activity holds its form under the tag "aliuser_register_form"; the
        // instanceof check confirms that CustomRegForeignFragment fills that slot.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("aliuser_register_form") instanceof CustomRegForeignFragment);
        // Submitting with both fields empty must leave errors on their layouts, checked below.
        page.findViewById(R.id.aliuser_register_submit_btn).performClick();

        assertEquals(page.getString(R.string.aliuser_signup_error_email_can_not_be_empty), error(page, R.id.aliuser_register_email));
        assertEquals(page.getString(R.string.aliuser_signup_error_password_can_not_be_empty), error(page, R.id.aliuser_register_password));
    }

    /**
     * Reads the error from the TextInputLayout that wraps the field, not from the field itself,
     * and returns null when none is set, so assertEquals reports a missing message instead of
     * throwing.
     */
    private static String error(Activity page, int layout) {
        CharSequence error = ((TextInputLayout) page.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }
}
