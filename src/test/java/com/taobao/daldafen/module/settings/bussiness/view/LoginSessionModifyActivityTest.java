/*
 * Checks the session debug page against an account added to AccountManager. The account's fields
 * appear as seven list rows, and tapping a row overwrites that field in the list and in the stored
 * account. The @Before hook seeds a database key through DBPwdUtilKey and keeps the old value, so
 * @After can log the account out and then restore it. Rows are read as adapter maps through cell,
 * not from views.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login-session debug page, opened as the floating debug button opens it: shows and rewrites the current account's session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoginSessionModifyActivityTest {

    /**
     * The account is added and later logged out under this key, so the test and the teardown must
     * share it.
     */
    private static final String LONG_NICK = "cntaobaosession:ann";

    /**
     * Holds the previous value returned by DBPwdUtilKey.set, restored in signOut so later tests
     * see the original cache.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7-key");
    }

    @After
    public void signOut() throws Exception {
        // Logout runs while the seeded key is still in place, before the old one is restored.
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * The intent is built from the application context, so FLAG_ACTIVITY_NEW_TASK is added as a
     * non-activity caller needs.
     */
    private static LoginSessionModifyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginSessionModifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(LoginSessionModifyActivity.class, intent).setup().get();
    }

    /** The row's value bound to the view of that key (the row layout lacks the views: see the report). */
    private static Object cell(ListView list, int row, String key) {
        // Each adapter item is a map from key to value, so a missing key yields null rather than
        // an error.
        return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key);
    }

    @Test
    public void showsTheCurrentSessionAndATappedRowWritesItsSampleValue() {
        Account account = new Account();
        account.setUserId(7100L);
        account.setNick("ann");
        account.setLongNick(LONG_NICK);
        account.setEcode("ecode-77");
        account.setMtopToken("token-77");
        // The expiry is one hour past now, in seconds, so row 0 reads as the effective label
        // rather than expired.
        account.setHavanaSessionExpiredTime(System.currentTimeMillis() / 1000 + 3600);
        account.setLastLoginTime(1456030049L);
        account.setLastLoginJdyTime(1456030049000L);
        account.setSurviveStatus(2);
        account.setAccountLoginType(0);
        AccountManager.getInstance().addAccount(account);

        LoginSessionModifyActivity page = open();
        ListView list = page.findViewById(R.id.havanaData);
        // The account gives seven rows: row 0 is ECODE and row 2 holds the value set by
        // setMtopToken.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("ECODE", cell(list, 0, "title"));
        assertEquals("ecode-77", cell(list, 0, "content"));
        assertEquals(page.getString(R.string.login_session_effective), cell(list, 0, "valid"));
        assertEquals("token-77", cell(list, 2, "content"));

        // Item click at position 2 with id 2 and no view. The toast confirms one write, and
        // "xxxxx" replaces the token both in the list and in AccountManager.
        list.performItemClick(null, 2, 2);
        assertEquals(page.getString(R.string.common_success) + " 1", ShadowToast.getTextOfLatestToast());
        assertEquals("xxxxx", cell(list, 2, "content"));
        assertEquals("xxxxx", AccountManager.getInstance().getAccount(LONG_NICK).getMtopToken());
    }

    @Test
    public void withNoCurrentAccountTheListIsEmpty() {
        // Any account left current by an earlier test is logged out first, so the page finds none
        // and builds zero rows.
        Account fore = AccountManager.getInstance().getCurrentAccount();
        if (fore != null) {
            AccountManager.getInstance().logout(fore.getLongNick());
        }
        LoginSessionModifyActivity page = open();
        assertEquals(0, ((ListView) page.findViewById(R.id.havanaData)).getAdapter().getCount());
    }
}
