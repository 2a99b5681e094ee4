/*
 * Tests the account switcher against one signed-in account. Setup registers a tracking
 * implementation, caches a database key and signs in a session. Teardown logs that account out and
 * puts back whatever key was cached before. The test builds the switcher from an intent, checks
 * how the current account's row is shown, then clicks cancel.
 */
package com.alibaba.icbu.alisupplier.multi;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account switcher, opened from the main screen's menu, shows the signed-in account on top and closes on cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MultiAccountManagerActivityTest {

    /**
     * The nick is used both to sign in and to log out, so teardown removes exactly the account
     * that setup created. The screen is expected to show the display name "alice", not this nick.
     */
    private static final String LONG_NICK = "cnalichnalice8800";

    /**
     * The value that DBPwdUtilKey.set handed back when the test key went in. Teardown sets it
     * again so the test key does not stay cached for later tests.
     */
    private Object savedKey;

    @Before
    public void signIn() throws Exception {
        // Registered before anything signs in or opens a screen, so tracking calls made along the
        // way find an implementation.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
        // The arguments are account id 8800, display name "alice" and the nick. The key is cached
        // first, so it is already in place while the session is created.
        ForeAccounts.signInWithSession(8800L, "alice", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void showsTheSignedInAccountAndClosesOnCancel() {
        // The plain activity serves only as the Context for the intent, as the main screen would.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MultiAccountManagerActivity page = Robolectric.buildActivity(MultiAccountManagerActivity.class,
                new Intent(main, MultiAccountManagerActivity.class)).setup().get();

        // The top row names the signed-in account by its display name.
        assertEquals("alice", ((TextView) page.findViewById(R.id.current_account_name)).getText().toString());
        // The current account carries the visible "current" tip, and its delete icon is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.current_account_current_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.current_account_delete_ic).getVisibility());

        // Cancel must finish the screen and open nothing in its place.
        page.findViewById(R.id.multi_account_cancel_view).performClick();
        assertTrue(page.isFinishing());
    }
}
