/*
 * Drives the BundleSetting singleton's account callbacks and checks what they leave behind:
 * broadcasts recorded by Robolectric, the fragment class bound to TabType.MINE, and the rows held
 * by SettingModuleManager. Each test changes process-wide state, so it saves what it changes and
 * puts it back in a finally block. DBPwdUtilKey's cached key is swapped in before each test and
 * restored after it.
 */
package com.taobao.qianniu.module.settings;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.daldafen.module.settings.api.SettingModuleManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The settings bundle's account listeners: a switched language tells the app's account screens to exit; switching to the signed-in account registers the Mine tab; logging everyone out puts the Mine rows back to the built-in ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BundleSettingTest {

    /**
     * The value DBPwdUtilKey.set replaced, held so restoreKey can put it back.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void restoreKey() throws Exception {
        // Restores the previous key, even a null one, so tests that run later see the cache as it
        // was.
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void aSwitchedLanguageBroadcastsExitToTheAccountScreens() {
        Account account = new Account();
        account.setUserId(7401L);
        account.setLongNick("cntaobaolanguage");
        // Only the broadcast this call causes is checked; the language code itself is not asserted
        // anywhere.
        BundleSetting.getInstance().onSwitchLanguage(account, "en_US");

        Intent exit = null;
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Other broadcasts may be recorded too. The loop keeps the last one with the account
        // action, so an earlier intent with the same action is overwritten.
        for (Intent intent : sent) {
            if ("AliSellerAccount".equals(intent.getAction())) {
                exit = intent;
            }
        }
        assertNotNull(exit);
        assertEquals("exit", exit.getStringExtra("event"));
        // The intent must be limited to this app's package, so it does not reach other apps.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), exit.getPackage());
    }

    @Test
    public void switchingToTheSignedInAccountRegistersTheMineTab() throws Exception {
        // The tab's current fragment class is saved so the finally block can restore it for other
        // tests.
        Class<? extends Fragment> registered = TabType.MINE.getFragmentClass();
        Account fore = new Account();
        fore.setUserId(7402L);
        fore.setLongNick("cntaobaominetab");
        fore.setNick("minetab");
        Account other = new Account();
        other.setUserId(7403L);
        other.setLongNick("cntaobaootherminetab");
        try {
            ForeAccounts.set(fore);
            // Clearing the class first gives the null check below its meaning: a switch to an
            // account other than the fore account must leave it unset.
            TabType.MINE.setFragmentClass(null);
            BundleSetting.getInstance().onSwitchAccount(other);
            assertNull(TabType.MINE.getFragmentClass());

            // an English app without the V4 mine page gets the mini page
            BundleSetting.getInstance().onSwitchAccount(fore);
            // Only this second call, whose account is the one set in ForeAccounts, fills the tab.
            assertEquals(MiniFragment.class, TabType.MINE.getFragmentClass());
        } finally {
            TabType.MINE.setFragmentClass(registered);
            // Logs the fore account out by long nick so later tests start without it signed in.
            AccountManager.getInstance().logout("cntaobaominetab");
        }
    }

    @Test
    public void loggingEveryoneOutPutsTheMineRowsBackToTheBuiltInOnes() throws Exception {
        // a recovered account signing in again would add its own rows after the logout
        ForeAccounts.awaitRecovery();
        // A copy of the rows as they stand before the test, registered into the manager again
        // afterwards.
        List<SettingModule> registered = new ArrayList<>(SettingModuleManager.getInstance().getSettingModules());
        // filterString is private, so it is read through reflection. It is written back in the
        // finally block, so whatever the logout leaves in it does not carry over.
        Field filter = SettingModuleManager.class.getDeclaredField("filterString");
        filter.setAccessible(true);
        Object hidden = filter.get(SettingModuleManager.getInstance());
        try {
            // An extra row under the mine prefix. After onLogoutAll it must be gone, which shows
            // the list is reset rather than added to.
            SettingModuleManager.getInstance().registerSettingItem(new SettingModule.Builder().setPath("mine.t7b").setIndex(1).build());
            BundleSetting.getInstance().onLogoutAll();

            Set<String> paths = new HashSet<>();
            for (SettingModule row : SettingModuleManager.getInstance().getSettingModules()) {
                paths.add(row.getPath());
            }
            // The paths are compared as sets, so the order of the built-in rows does not matter;
            // exactly these four paths must remain.
            assertEquals(new HashSet<>(Arrays.asList("mine.account", "mine.assist", "mine.feedback", "mine.about")), paths);
        } finally {
            // Clearing and then registering the saved copy in its order restores the rows that
            // were there before.
            SettingModuleManager.getInstance().clear();
            for (SettingModule row : registered) {
                SettingModuleManager.getInstance().registerSettingItem(row);
            }
            filter.set(SettingModuleManager.getInstance(), hidden);
        }
    }
}
