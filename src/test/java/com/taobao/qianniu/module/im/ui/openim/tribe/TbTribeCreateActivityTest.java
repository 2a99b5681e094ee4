/*
 * Drives the create-group web page with a freshly signed-in account. Setup caches a database key;
 * teardown removes the first-open flag for account 7101, logs out and restores the key. The test
 * launches the page from the application, builds it from the captured intent, and expects a tip
 * popup after idling. The create entry, found in the action bar by its label, must start the group
 * builder for the account. Pausing must dismiss the tip, and a second page built from the same
 * intent must not show a new popup.
 */
package com.taobao.qianniu.module.im.ui.openim.tribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.im.ui.tribe.WWBuildTribeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The create-group web page: its first opening points at the create action once per account, and the action opens the group builder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TbTribeCreateActivityTest {

    /**
     * Depth-first search for the first TextView whose text equals text exactly, returning null if
     * none matches.
     */
    private static View textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The value set returned at setup, handed back at teardown.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void signOut() throws Exception {
        // The flag key ends in the signed-in user id 7101; removing it lets the tip show again on
        // a later run.
        PriviVel.global().remove("key_first_open_tb_tribe_create7101");
        // The flag is removed and the user logged out before the key is restored.
        AccountManager.getInstance().logout("cntaobaotribeowner");
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void theTipShowsOnceAndTheCreateActionOpensTheBuilder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sign-in happens inside the test because the returned account is passed to the start
        // helper.
        Account account = ForeAccounts.signInWithSession(7101L, "tribeowner", "cntaobaotribeowner");
        // The page is started from the application context, so its intent is read from the
        // application's shadow.
        TbTribeCreateActivity.startActivity(app, "https://m.shop.example/tribe/create.htm", null, account);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();

        ActivityController<TbTribeCreateActivity> first = Robolectric.buildActivity(TbTribeCreateActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // This is the latest popup anywhere in the app, and after idling it must be showing.
        PopupWindow tip = Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());

        // The create entry is found by its title text within the action bar.
        View create = textView(first.get().findViewById(R.id.actionbar), first.get().getString(R.string.ww_tribe_create_title));
        create.performClick();
        Intent builder = Shadows.shadowOf(first.get()).getNextStartedActivity();
        assertEquals(WWBuildTribeActivity.class.getName(), builder.getComponent().getClassName());
        // The builder receives the long nick as its account id.
        assertEquals("cntaobaotribeowner", builder.getStringExtra("account_id"));

        // Pause alone, without stop or destroy, must already dismiss the tip.
        first.pause();
        assertFalse(tip.isShowing());

        // The second page is built from the same intent while the first is left paused.
        TbTribeCreateActivity again = Robolectric.buildActivity(TbTribeCreateActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PopupWindow latest = Shadows.shadowOf(app).getLatestPopupWindow();
        // Either no popup was recorded again or the latest is still the first tip, so no new tip
        // appeared.
        assertTrue("no second tip", latest == tip || latest == null);
    }
}
