package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.launcher.container.h5.HybridRouter;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web page of an international (ICBU) account, as the hybrid router opens a mini-app link: the link without its mini-app mark, upright, under the title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CustomH5PluginActivity4MainTest {

    private static final String LONG_NICK = "enaliint4main";
    private Object savedKey;

    @Before
    public void signIn() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
        ForeAccounts.signInWithSession(4400L, "main4400", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void anIcbuAccountsMiniAppLinkOpensHereUpright() {
        Application app = RuntimeEnvironment.getApplication();
        new HybridRouter().open(app, "https://m.example.com/replay?id=1&from=miniapp");
        Intent opened = AppContextStarts.nextActivity();
        while (opened != null && !CustomH5PluginActivity4Main.class.getName().equals(opened.getComponent().getClassName())) {
            opened = AppContextStarts.nextActivity();
        }
        assertEquals("https://m.example.com/replay?id=1", opened.getStringExtra("url"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        CustomH5PluginActivity4Main page = Robolectric.buildActivity(CustomH5PluginActivity4Main.class, opened).setup().get();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        // the title bar stays, so no back arrow is laid over the page
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
    }
}
