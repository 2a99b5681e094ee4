package com.taobao.qianniu.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The settings bundle's language-switch listener: a switched language tells the app's account screens to exit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class BundleSettingTest {

    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = dbKey("t7b-key");
    }

    @After
    public void restoreKey() throws Exception {
        dbKey(savedKey);
    }

    private static Object dbKey(Object key) throws ReflectiveOperationException {
        Field field = DBPwdUtil.class.getDeclaredField("sPwd");
        field.setAccessible(true);
        Object before = field.get(null);
        field.set(null, key);
        return before;
    }

    @Test
    public void aSwitchedLanguageBroadcastsExitToTheAccountScreens() {
        Account account = new Account();
        account.setUserId(7401L);
        account.setLongNick("cntaobaolanguage");
        BundleSetting.getInstance().onSwitchLanguage(account, "en_US");

        Intent exit = null;
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : sent) {
            if ("AliSellerAccount".equals(intent.getAction())) {
                exit = intent;
            }
        }
        assertNotNull(exit);
        assertEquals("exit", exit.getStringExtra("event"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), exit.getPackage());
    }
}
