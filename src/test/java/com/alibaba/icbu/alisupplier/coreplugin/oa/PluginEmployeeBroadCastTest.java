package com.alibaba.icbu.alisupplier.coreplugin.oa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plugin-employee broadcast, as the main screen registers it, stores the employee chosen for the signed-in account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginEmployeeBroadCastTest {

    @Test
    public void storesTheEmployeeForTheForeAccount() throws Exception {
        Account account = new Account();
        account.setUserId(6100L);
        Field fore = AccountManager.class.getDeclaredField("mForeAccount");
        fore.setAccessible(true);
        Object before = fore.get(AccountManager.getInstance());
        fore.set(AccountManager.getInstance(), account);
        try {
            new PluginEmployeeBroadCast().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("com.alibaba.action.pluginemployee").putExtra("broadcast_plugin_id", 4711)
                            .putExtra("broadcast_employee_id", 90210L));

            assertEquals(90210L, LocalEmployeeManager.getInstance().getCurrentGlobalEmp());
        } finally {
            fore.set(AccountManager.getInstance(), before);
        }
    }
}
