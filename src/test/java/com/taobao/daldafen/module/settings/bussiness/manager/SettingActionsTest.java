/*
 * Finds the "mine" rows that the settings module registered, by path, runs each row's action
 * against a plain activity and inspects the intent it started. The about and assist rows are
 * checked by resolving their intents to activity classes; the account row reads the signed-in
 * account, so one is set through ForeAccounts first. A database key is set before each test and
 * restored, with a logout, after it.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.settings.api.SettingModuleManager;
import com.taobao.daldafen.module.settings.bussiness.view.AboutUsActivity;
import com.taobao.qianniu.ui.setting.AssistActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The "mine" rows that the settings module registers at the start: "about" opens the about page, "account" the security page of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SettingActionsTest {

    /**
     * The same long nick is set on the account and logged out after each test.
     */
    private static final String LONG_NICK = "cntaobaominer";

    /**
     * Holds the key that set returned, so the After method can put it back.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void signOut() throws Exception {
        // The logout runs after every test, including those that signed no account in.
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * A fresh activity per tap means getNextStartedActivity returns only this row's start; an
     * unknown path fails with its name instead of returning null.
     */
    private static Intent tap(String path) {
        for (SettingModule row : SettingModuleManager.getInstance().getSettingModules()) {
            if (path.equals(row.getPath())) {
                Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
                row.getSettingAction().onAction(mine, row);
                return Shadows.shadowOf(mine).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + path);
    }

    @Test
    public void aboutOpensTheAboutPageAndAccountTheSecurityPageOfTheSignedInAccount() throws Exception {
        Intent about = tap("mine.about");
        // The activity is never set up; it serves only for its package manager.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // Resolving through the package manager also accepts intents that name no class and reach
        // the page by action or data.
        assertEquals(AboutUsActivity.class.getName(), any.getPackageManager().resolveActivity(about, 0).activityInfo.name);

        Account account = new Account();
        account.setUserId(7301L);
        account.setLongNick(LONG_NICK);
        // The account must be set before the tap, since the security intent carries its user id.
        ForeAccounts.set(account);
        Intent security = tap("mine.account");
        // The page is addressed by a data URI with the path "/mine_security"; the default of 0 for
        // key_user_id makes a missing extra fail.
        assertEquals("/mine_security", security.getData().getPath());
        assertEquals(7301L, security.getLongExtra("key_user_id", 0));
    }

    @Test
    public void assistOpensTheAssistToolsPage() throws Exception {
        Intent assist = tap("mine.assist");
        Activity any = Robolectric.buildActivity(Activity.class).get();
        assertEquals(AssistActivity.class.getName(), any.getPackageManager().resolveActivity(assist, 0).activityInfo.name);

        // The resolved intent is pinned to its class so Robolectric builds this page, which must
        // stay open and fill its menu list with at least one row.
        assist.setClassName(any, AssistActivity.class.getName());
        AssistActivity page = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        assertFalse(page.isFinishing());
        assertTrue(((ViewGroup) page.findViewById(R.id.menu_listview)).getChildCount() > 0);
    }
}
