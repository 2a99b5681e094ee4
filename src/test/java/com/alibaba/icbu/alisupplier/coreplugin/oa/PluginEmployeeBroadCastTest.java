/*
 * Calls PluginEmployeeBroadCast.onReceive directly with the plugin-employee action and reads the
 * result from LocalEmployeeManager's global employee. Before each test a database key is put in
 * DBPwdUtil's cache and an account is signed in. After each test the account is logged out and the
 * earlier key is put back, so this static state does not carry into other tests. The second test
 * logs out first and shows the employee is still stored.
 */
package com.alibaba.icbu.alisupplier.coreplugin.oa;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plugin-employee broadcast, as the main screen registers it, stores the employee chosen for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginEmployeeBroadCastTest {

    /**
     * Used both to sign in and to log out, so the logout matches the session opened here.
     */
    private static final String LONG_NICK = "cnalichnemp6100";

    /**
     * The key cached before this test, kept so that signOut can restore it.
     */
    private Object savedKey;

    @Before
    public void signIn() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("emp-key");
        ForeAccounts.signInWithSession(6100L, "emp6100", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void storesTheEmployeeForTheForeAccount() {
        new PluginEmployeeBroadCast().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.alibaba.action.pluginemployee").putExtra("broadcast_plugin_id", 4711)
                        .putExtra("broadcast_employee_id", 90210L));

        // Each test uses its own plugin and employee ids, so a value left by the other test cannot
        // make this assertion pass.
        assertEquals(90210L, LocalEmployeeManager.getInstance().getCurrentGlobalEmp());
    }

    @Test
    public void keepsTheEmployeeWhenNoAccountIsSignedIn() throws Exception {
        // With no account signed in, the broadcast still stores the employee globally.
        AccountManager.getInstance().logout(LONG_NICK);

        new PluginEmployeeBroadCast().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.alibaba.action.pluginemployee").putExtra("broadcast_plugin_id", 4712)
                        .putExtra("broadcast_employee_id", 90311L));

        assertEquals(90311L, LocalEmployeeManager.getInstance().getCurrentGlobalEmp());
    }
}
