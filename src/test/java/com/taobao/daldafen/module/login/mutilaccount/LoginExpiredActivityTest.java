/*
 * Starts the session-expired notice through LoginExpiredActivity.start from a plain caller, checks
 * that the started intent names the activity, builds the page from it, and checks the title, the
 * message filled with the account name, both buttons, and that the acknowledgement button closes
 * the page.
 */
package com.taobao.daldafen.module.login.mutilaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The session-expired notice, opened through its start helper as the login step opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginExpiredActivityTest {

    @Test
    public void showsTheNoticeForTheAccountAndIKnowCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The name given here is the argument the message is formatted with below.
        LoginExpiredActivity.start(caller, "shop-anna");
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(LoginExpiredActivity.class.getName(), intent.getComponent().getClassName());

        LoginExpiredActivity page = Robolectric.buildActivity(LoginExpiredActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.usession_has_expired_title), page.textTitle.getText().toString());
        // The message is the usession_has_expired format with the name passed to start as its only
        // argument.
        assertEquals(page.getString(R.string.usession_has_expired, "shop-anna"), page.textMessage.getText().toString());
        assertEquals(page.getString(R.string.common_relogin), page.buttonPositive.getText().toString());
        // Unlike the expired form of LogoutDialogActivity above, this notice keeps the relogin
        // button visible.
        assertEquals(View.VISIBLE, page.buttonPositive.getVisibility());
        assertEquals(page.getString(R.string.yes_i_know), page.buttonNegative.getText().toString());

        // The acknowledgement button finishes the page.
        page.buttonNegative.performClick();
        assertTrue(page.isFinishing());
    }
}
