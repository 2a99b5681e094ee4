/*
 * Tests how the authorization page is launched and how its url is built. Each test asks
 * AuthorizeActivity to start for a result with request code 12, a plug-in carrying an app key and
 * a callback url, an account and a uuid. It then builds the page from the captured intent so that
 * its url extra can be read back. Setup seeds a database key and the authorize server config
 * before any page is built. Teardown removes the config entry through reflection and restores the
 * earlier key.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The plug-in authorization page that the H5 plug-in controller opens for a result: it loads the authorize url built for the account (a sub-account under its main account) and plug-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AuthorizeActivityTest {

    /**
     * Caller activity on whose shadow the start-for-result launch is recorded.
     */
    private Activity plugin;
    /**
     * Key held before setup, put back in teardown so the cache is left as it was found.
     */
    private Object savedKey;

    @Before
    public void openCaller() throws Exception {
        // the security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache
        savedKey = DBPwdUtilKey.set("t6-key");
        // The authorize url is built on this configured base, which is why the host and path
        // asserted below are localhost and /authorize.
        ConfigManager.getInstance().setConfig("URL_AUTHORIZE", "http://localhost/authorize");
        plugin = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void forgetServer() throws Exception {
        // The entry is removed from ConfigManager's private config map; the singleton shares that
        // map, so leaving the entry would carry into other tests.
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(ConfigManager.getInstance())).remove("URL_AUTHORIZE");
        DBPwdUtilKey.set(savedKey);
    }

    /**
     * Starts the page for the given account, which may be null, checks that request code 12 came
     * through unchanged and returns the intent captured by the caller's shadow.
     */
    private Intent open(Account account) {
        Plugin asked = new Plugin();
        asked.setAppKey("21281452");
        asked.setCallbackUrl("https://plugin.example/back");
        AuthorizeActivity.startActivityForResult(plugin, 12, "https://plugin.example/start", asked, account, "uuid-1");
        ShadowActivity.IntentForResult started = Shadows.shadowOf(plugin).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        return started.intent;
    }

    @Test
    public void loadsTheAuthorizeUrlOfTheAccountAndPlugin() {
        Account account = new Account();
        account.setUserId(5100L);
        account.setNick("shop5100");
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, open(account)).setup().get();

        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        assertEquals("localhost", url.getHost());
        assertEquals("/authorize", url.getPath());
        assertEquals("5100", url.getQueryParameter("user_id"));
        assertEquals("shop5100", url.getQueryParameter("nick"));
        assertEquals("21281452", url.getQueryParameter("plugin_id"));
        assertEquals("https://plugin.example/back", url.getQueryParameter("plugin_redirect_uri"));
        // after authorizing the page goes nowhere else
        assertTrue(page.getIntent().getSerializableExtra("plugin") == null);
    }

    @Test
    public void aSubAccountIsAuthorizedUnderItsMainAccount() {
        Account sub = new Account();
        sub.setUserId(5101L);
        sub.setNick("shop5100:packer");
        sub.setParentUserId(5100L);
        sub.setParentNick("shop5100");
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, open(sub)).setup().get();

        Uri url = Uri.parse(page.getIntent().getStringExtra("url"));
        // For a sub-account, uid and nick carry the parent account, while sub-uid and sub-nick
        // carry the sub-account itself.
        assertEquals("5100", url.getQueryParameter("uid"));
        assertEquals("shop5100", url.getQueryParameter("nick"));
        assertEquals("5101", url.getQueryParameter("sub-uid"));
        assertEquals("shop5100:packer", url.getQueryParameter("sub-nick"));
    }

    @Test
    public void withNoAccountThePageAnswersThatNoLinkCouldBeMade() {
        // the start has set the plug-in container up, to whose user-track adapter the page reports
        BootTasks.awaitStart();
        // With no account no authorize url can be made, so the page finishes at once with
        // RESULT_OK and an SSO_FAIL extra holding the QAP_GEN_AUTHURL_FAIL code.
        AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, open(null)).setup().get();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertTrue(Shadows.shadowOf(page).getResultIntent().getStringExtra("SSO_FAIL").contains("QAP_GEN_AUTHURL_FAIL"));
    }
}
