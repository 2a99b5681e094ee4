/*
 * Opens the enterprise profile as the organization page does, from a plain host, with user 6201,
 * an open account id and staff id 901. The signed-in account has open uid 7001, and the profile is
 * opened with that same id, so it is the user's own profile. On that profile the edit button shows
 * and send-message is gone. Tapping edit starts an intent carrying the account's long nick that
 * resolves to EProfileSettingActivity. The page is destroyed and the account logged out after each
 * test.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The enterprise profile, opened as the organization page opens it for a staff member: on one's own profile editing replaces messaging and opens the profile settings (the answer's tabs need fragment_e_profile_layout's rows: see the report). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EProfileActivityTest {

    private static final String LONG_NICK = "iogxhhoi6201";

    private ActivityController<EProfileActivity> controller;

    @Before
    public void signIn() {
        Account account = new Account();
        account.setUserId(6201L);
        account.setLongNick(LONG_NICK);
        // This open uid equals the open account id the test passes to open(), which is what makes
        // the profile the user's own.
        account.setOpenUid(7001L);
        AccountManager.getInstance().addAccount(account);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance().logout(LONG_NICK);
    }

    private EProfileActivity open(long openAccountId) {
        Activity organization = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments passed to start: user 6201, a null third argument, the open account id being
        // viewed, and staff id 901.
        EProfileActivity.start(organization, 6201L, null, openAccountId, 901L);
        controller = Robolectric.buildActivity(EProfileActivity.class, Shadows.shadowOf(organization).getNextStartedActivity()).setup();
        return controller.get();
    }

    @Test
    public void onesOwnProfileEditsInsteadOfMessaging() {
        EProfileActivity page = open(7001L);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_edit).getVisibility());
        // Send-message is GONE, not merely hidden, on one's own profile.
        assertEquals(View.GONE, page.findViewById(R.id.btn_send_message).getVisibility());

        page.findViewById(R.id.btn_edit).performClick();
        Intent edit = Shadows.shadowOf(page).getNextStartedActivity();
        // The profile settings receive the account's long nick as key_account_id.
        assertEquals(LONG_NICK, edit.getStringExtra("key_account_id"));
        // The target is found through the package manager rather than by reading the intent's
        // component. resolveActivity returns the activity registered for the intent, whichever way
        // the intent names it.
        assertEquals(EProfileSettingActivity.class.getName(),
                page.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
    }
}
