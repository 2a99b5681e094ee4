/*
 * Signs a session account in before each test and out after it, with the database key cache seeded
 * and restored around that. The test starts the resource page from a bare caller with an app key
 * no plugin has and a package version, then builds the page from the captured intent. It waits for
 * the install label to show the not-found tip, checks the version label, and taps the tip to close
 * the page.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plugin-resource page, opened by the post-resource protocol, shows the package version and that no installed plugin has the app key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PostPluginSourceFromProtocolActivityTest {

    /**
     * The same nick is used to sign in and to log out, so the two calls must stay in step.
     */
    private static final String LONG_NICK = "cnalichnplugin9100";

    /**
     * Cached key held before setup, put back after the test so the cache is left as it was found.
     */
    private Object keyBefore;

    @Before
    public void signIn() throws Exception {
        // the security store, a stand-in here, knows no database key: the one it would answer is cached
        keyBefore = DBPwdUtilKey.set("t6-key");
        ForeAccounts.signInWithSession(9100L, "plugin9100", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(keyBefore);
    }

    @Test
    public void anUnknownPluginIsReportedWithThePackageVersion() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("appKey", "app-unknown");
        params.put("packageVersion", "1.2.0");
        PostPluginSourceFromProtocolActivity.start(caller, null, params);
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        PostPluginSourceFromProtocolActivity page = Robolectric.buildActivity(PostPluginSourceFromProtocolActivity.class, intent)
                .setup().get();
        TextView install = page.findViewById(R.id.txt_install);
        String notFound = page.getString(R.string.tip_plugin_res_can_not_find_plugin);
        // The lookup result shows up later, so the loop sleeps 30 ms and idles the main looper up
        // to 100 times, about three seconds, stopping once the label matches.
        for (int i = 0; i < 100 && !notFound.contentEquals(install.getText()); i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(notFound, install.getText().toString());
        assertEquals(page.getString(R.string.tip_plugin_res_ver, "1.2.0"),
                ((TextView) page.findViewById(R.id.txt_res_ver)).getText().toString());

        // Tapping the tip text, not a button, is what must finish the page.
        page.findViewById(R.id.txt_tip).performClick();
        assertTrue(page.isFinishing());
    }
}
