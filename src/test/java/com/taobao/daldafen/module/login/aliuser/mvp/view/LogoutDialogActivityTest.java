/*
 * Checks the sign-out notice in two forms, starting it through the app's own entry points and
 * building the activity from the intent AppContextStarts recorded. Started from LoginManagerImpl
 * it reports changed assets and offers relogin or cancel; started with a session-expired reason it
 * shows that reason with its code and only a dismiss button; started with an empty bundle it
 * finishes at once.
 */
package com.taobao.daldafen.module.login.aliuser.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.api.LoginManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sign-out notices, opened through LogoutDialogActivity.start as the login side opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LogoutDialogActivityTest {

    /**
     * Takes the next intent recorded by AppContextStarts, checks by component name that it targets
     * LogoutDialogActivity, and builds the page from it; each use comes right after a single start
     * call.
     */
    private static LogoutDialogActivity opened() {
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(LogoutDialogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogoutDialogActivity.class, intent).setup().get();
    }

    @Test
    public void changedAssetsOfferReloginOrCancel() {
        LoginManagerImpl.getInstance().startLogoutDialogActivity();
        LogoutDialogActivity page = opened();
        // This form has no title, so the title view is hidden rather than left empty.
        assertEquals(View.GONE, page.textTitle.getVisibility());
        assertEquals(page.getString(R.string.assets_change_tip), page.textMessage.getText().toString());
        assertEquals(page.getString(R.string.common_relogin), page.buttonPositive.getText().toString());
        assertEquals(page.getString(R.string.assets_change_cancle), page.buttonNegative.getText().toString());
        // The negative button, labelled as cancel in this form, closes the page.
        page.buttonNegative.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void anExpiredBackgroundSessionShowsTheGivenReasonWithItsCodeAndCanBeDismissed() {
        Bundle expired = new Bundle();
        expired.putString("key_account_id", "cnalichnshop-anna");
        // The reason value picks the form: BECAUSE_USESSION_EXPIRED selects the expired-session
        // notice, and the message and login error code travel with it.
        expired.putInt(LogoutDialogActivity.INTENT_KEY_WHY_CALL_ME, LogoutDialogActivity.BECAUSE_USESSION_EXPIRED);
        expired.putString(LogoutDialogActivity.INTENT_KEY_ERROR_MSG, "Signed in on another device");
        expired.putString(LogoutDialogActivity.INTENT_KEY_LOGIN_ERR_CODE, "1001");
        LogoutDialogActivity.start(AppContext.getInstance().getContext(), expired);
        LogoutDialogActivity page = opened();
        assertEquals(page.getString(R.string.usession_has_expired_title), page.textTitle.getText().toString());
        // The message is the error text followed by the code in brackets: "Signed in on another
        // device" with "1001" gives "Signed in on another device[1001]".
        assertEquals("Signed in on another device[1001]", page.textMessage.getText().toString());
        // No relogin is offered in this form; only the negative button, labelled as an
        // acknowledgement, remains, and it closes the page.
        assertEquals(View.GONE, page.buttonPositive.getVisibility());
        assertEquals(page.getString(R.string.yes_i_know), page.buttonNegative.getText().toString());
        page.buttonNegative.performClick();
        assertTrue(page.isFinishing());

        // without a reason the notice closes at once
        LogoutDialogActivity.start(AppContext.getInstance().getContext(), new Bundle());
        assertTrue(opened().isFinishing());
    }
}
