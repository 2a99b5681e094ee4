/*
 * Calls the BundleIM singleton's account callbacks directly with hand-made Account objects. It
 * checks two outcomes: entries in DeviceLogoutPendingCache keyed by user id, and whether
 * SettingModuleManager holds a module with path mine.ww. Survive status 1 keeps the row out, while
 * 2 or an unset status lets it in. Each test restores what it changes, either the pending entry or
 * the registered modules together with the manager's filterString field.
 */
package com.taobao.qianniu.module.im;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.im.utils.DeviceLogoutPendingCache;
import com.taobao.daldafen.module.settings.api.SettingModuleManager;
import com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The IM bundle's account listeners and its "mine" chat-settings row (registered at the start, it opens the chat settings of the signed-in account): a refused device logout stays pending until the next login; an account switch registers the row, except for a session account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BundleIMTest {

    private static final String LONG_NICK = "cntaobaochatsetter";

    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void aRefusedDeviceLogoutIsKeptPendingUntilTheNextLogin() throws Exception {
        Account account = new Account();
        account.setUserId(7202L);
        account.setLongNick("cntaobaodevice");
        account.setSurviveStatus(1);
        try {
            // the chat back-end stand-in does not confirm the device logout
            BundleIM.getInstance().onBeforeLogout(account);
            // The pending entry may appear only later, so the test polls up to 50 times, 100 ms
            // apart (about five seconds), and idles the main looper each time until "7202" shows
            // as pending.
            for (int i = 0; i < 50 && !DeviceLogoutPendingCache.getPendingAliIds().contains("7202"); i++) {
                Thread.sleep(100);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            // The id is stored as the decimal string of the user id, so 7202L becomes "7202".
            assertTrue(DeviceLogoutPendingCache.getPendingAliIds().contains("7202"));

            // A later login of the same account removes its pending entry. The next assertion
            // checks this at once, without polling.
            BundleIM.getInstance().onLoginSuccess(account);
            assertFalse(DeviceLogoutPendingCache.getPendingAliIds().contains("7202"));
        } finally {
            // Removing the entry in finally keeps the id from leaking into later tests when an
            // assertion fails first.
            DeviceLogoutPendingCache.removePending("7202");
        }
    }

    /**
     * Scans the registered modules for path mine.ww, returning true on the first match and false
     * when none has it.
     */
    private static boolean chatRowRegistered() {
        for (SettingModule module : SettingModuleManager.getInstance().getSettingModules()) {
            if ("mine.ww".equals(module.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchingToAnAccountRegistersTheChatRowExceptForASessionAccount() throws Exception {
        // A copy is taken because the manager's list is cleared below, and the copy is registered
        // again in finally.
        List<SettingModule> registered = new ArrayList<>(SettingModuleManager.getInstance().getSettingModules());
        Field filter = SettingModuleManager.class.getDeclaredField("filterString");
        filter.setAccessible(true);
        // filterString is read by reflection before the callbacks run and written back in finally,
        // so whatever they did to it is undone.
        Object hidden = filter.get(SettingModuleManager.getInstance());
        try {
            // Clearing first means any mine.ww row found later was registered by the switch call
            // itself.
            SettingModuleManager.getInstance().clear();
            Account session = new Account();
            session.setUserId(7203L);
            session.setLongNick("cntaobaosessiononly");
            // Survive status 1 is the session-account case, so switching to it must leave the row
            // unregistered.
            session.setSurviveStatus(1);
            BundleIM.getInstance().onSwitchAccount(session);
            assertFalse(chatRowRegistered());

            Account fore = new Account();
            fore.setUserId(7204L);
            fore.setLongNick("cntaobaoswitched");
            // Survive status 2 is the case that does register the row, on the same cleared
            // manager.
            fore.setSurviveStatus(2);
            BundleIM.getInstance().onSwitchAccount(fore);
            assertTrue(chatRowRegistered());
        } finally {
            SettingModuleManager.getInstance().clear();
            // The saved rows are registered again one by one after clearing, which restores the
            // manager's list for later tests.
            for (SettingModule row : registered) {
                SettingModuleManager.getInstance().registerSettingItem(row);
            }
            filter.set(SettingModuleManager.getInstance(), hidden);
        }
    }

    @Test
    public void aLoginOfAnAccountWithNoSurviveStatusRegistersTheChatRow() throws Exception {
        List<SettingModule> registered = new ArrayList<>(SettingModuleManager.getInstance().getSettingModules());
        Field filter = SettingModuleManager.class.getDeclaredField("filterString");
        filter.setAccessible(true);
        Object hidden = filter.get(SettingModuleManager.getInstance());
        try {
            SettingModuleManager.getInstance().clear();
            Account account = new Account();
            account.setUserId(7205L);
            account.setLongNick("cntaobaonostatus");
            // This account never has setSurviveStatus called, so it keeps Account's default, and a
            // login with that default must register the row.
            BundleIM.getInstance().onLoginSuccess(account);
            assertTrue(chatRowRegistered());
        } finally {
            SettingModuleManager.getInstance().clear();
            for (SettingModule row : registered) {
                SettingModuleManager.getInstance().registerSettingItem(row);
            }
            filter.set(SettingModuleManager.getInstance(), hidden);
        }
    }
}
