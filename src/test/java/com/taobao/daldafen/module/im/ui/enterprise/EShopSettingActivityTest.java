/*
 * Drives EShopSettingActivity under Robolectric the way a caller would. A bare host activity calls
 * EShopSettingActivity.start, the intent it fires is captured, and that intent is replayed to
 * build the page whose views the assertions read. The before and after methods bracket each test:
 * a database key is swapped into DBPwdUtilKey with the previous value saved, and afterwards the
 * test account is logged out and the saved key put back, so account and key state do not carry
 * into the next test. Whether the sub-account row shows depends on an account with the asset's id
 * being registered in AccountManager before the page opens.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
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
import org.robolectric.annotation.Config;

/** The shop settings of an enterprise asset, opened as the asset list opens it: its nick, the sub-account row, the subscription page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EShopSettingActivityTest {

    /**
     * The same long nick registers the test account and is passed to logout in signOut, so the
     * account added by a test is the one signed out.
     */
    private static final String LONG_NICK = "cntaobaoshopowner";

    /**
     * Whatever DBPwdUtilKey.set returned when this test's key was installed; signOut writes it
     * back so the next test starts from the same key state.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void signOut() throws Exception {
        // Runs after both tests, including the one that registers no account.
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * Reproduces the asset list's launch: start is called on a bare host and the started intent is
     * taken from that host's shadow, so the page reads exactly the extras start wrote. The asset
     * nick is fixed at shopowner, which is what the title assertion reads back.
     */
    private static EShopSettingActivity open(long accountId) {
        EmployeeAsset asset = new EmployeeAsset();
        asset.setAccountId(accountId);
        asset.setAccountNick("shopowner");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EShopSettingActivity.start(caller, accountId, asset);
        return Robolectric.buildActivity(EShopSettingActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aMainAccountShowsTheSubAccountRowAndMessagesOpenTheFixedSubscriptionPage() {
        Account account = new Account();
        account.setUserId(5701L);
        account.setLongNick(LONG_NICK);
        account.setNick("shopowner");
        // Registering the account before open is what makes id 5701 known to the page; the second
        // test skips this step and sees the row hidden.
        AccountManager.getInstance().addAccount(account);

        EShopSettingActivity page = open(5701L);
        assertEquals("shopowner", ((TextView) page.findViewById(R.id.actionbar_select_shop)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.sub_account_view).getVisibility());

        page.findViewById(R.id.msg_view).performClick();
        Intent subscription = Shadows.shadowOf(page).getNextStartedActivity();
        // The subscription intent carries the id the page was opened with, and key_can_change is
        // read with a default of true, so an absent extra fails the check.
        assertEquals(5701L, subscription.getLongExtra("key_user_id", 0));
        assertFalse(subscription.getBooleanExtra("key_can_change", true));
        // Resolving through the package manager confirms the intent reaches the subscription
        // activity by class name without building that activity.
        ResolveInfo target = page.getPackageManager().resolveActivity(subscription, 0);
        assertEquals("com.daldafen.mc.bussiness.subscript.SubscriptionActivity", target.activityInfo.name);
    }

    @Test
    public void anUnknownAccountHidesTheSubAccountRow() {
        // 5799 is never added to AccountManager, so the page gets an asset whose account it does
        // not know.
        EShopSettingActivity page = open(5799L);
        assertEquals(View.GONE, page.findViewById(R.id.sub_account_view).getVisibility());
    }
}
