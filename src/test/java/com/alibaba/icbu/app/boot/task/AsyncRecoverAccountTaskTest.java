package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account-recovery boot task: the signed-in accounts of the last run (the foreground one and those in the background) are back in the account cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncRecoverAccountTaskTest {

    private static final String LONG_NICK = "cnalichnp7recover";

    private static Map<?, ?> cachedAccounts() throws ReflectiveOperationException {
        Field all = AccountManager.class.getDeclaredField("mAccounts");
        all.setAccessible(true);
        return (Map<?, ?>) all.get(AccountManager.getInstance());
    }

    /** Empties the account cache, as a new process starts with it. */
    private static void forgetTheAccounts() throws ReflectiveOperationException {
        Field fore = AccountManager.class.getDeclaredField("mForeAccount");
        fore.setAccessible(true);
        fore.set(AccountManager.getInstance(), null);
        cachedAccounts().clear();
    }

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Test
    public void bringsBackTheForegroundAccountOfTheLastRun() throws Exception {
        BootTasks.awaitStart();
        ForeAccounts.awaitRecovery();
        Object savedKey = DBPwdUtilKey.set("p7-key");
        try {
            Account account = new Account();
            account.setUserId(7700L);
            account.setNick("p7recover");
            account.setLongNick(LONG_NICK);
            account.setSurviveStatus(2);
            account.setLastLoginTime(System.currentTimeMillis());
            AccountManager.getInstance().saveAccount(account);
            Account back = new Account();
            back.setUserId(7701L);
            back.setNick("p7back");
            back.setLongNick(LONG_NICK + "back");
            back.setSurviveStatus(1);
            back.setLastLoginTime(System.currentTimeMillis() - 1000);
            AccountManager.getInstance().saveAccount(back);
            forgetTheAccounts();

            BootTasks.run(new AsyncRecoverAccountTask());

            assertEquals(2, cachedAccounts().size());
            assertEquals(7700L, ((Account) cachedAccounts().get(LONG_NICK)).getUserId().longValue());
            assertEquals(7701L, ((Account) cachedAccounts().get(LONG_NICK + "back")).getUserId().longValue());
            assertEquals(LONG_NICK, AccountManager.getInstance().getForeAccount().getLongNick());
        } finally {
            // the stored accounts go too: the account store outlives this test
            DBManager.getGlobalDBProvider().delete(Account.class, "LONG_NICK LIKE ?", new String[]{LONG_NICK + "%"});
            forgetTheAccounts();
            DBPwdUtilKey.set(savedKey);
        }
    }
}
