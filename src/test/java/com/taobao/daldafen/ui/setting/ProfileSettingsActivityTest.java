/*
 * Signs an account in before each test and out after it. Each test seeds that account's preference
 * store with a cached domain list and its timestamp, then opens ProfileSettingsActivity through
 * start. Whether the domain row shows names depends on the stored time: a current time shows the
 * visible domains, while one a day old leaves the row empty. Teardown removes both cache keys,
 * logs the account out and puts back the database key cached before, so state does not carry into
 * later tests.
 */
package com.taobao.daldafen.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The profile settings of an account: its nick, its signature and the business domains kept on the device, or none while none are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProfileSettingsActivityTest {

    private static final String LONG_NICK = "cntaobaoprofile";
    /**
     * The response holds three domains. The middle one has opened and visible both false, so the
     * expected row text is the other two names in list order, joined as "Sales, Design".
     */
    private static final String DOMAINS = "{\"user_domain_list_get_response\":["
            + "{\"opened\":true,\"visible\":true,\"domain_desc\":{\"id\":1,\"code\":\"sp\",\"login_wwsite\":\"cntaobao\",\"name\":\"Sales\"}},"
            + "{\"opened\":false,\"visible\":false,\"domain_desc\":{\"id\":2,\"code\":\"xiaoer\",\"login_wwsite\":\"cntaobao\",\"name\":\"Hidden\"}},"
            + "{\"opened\":true,\"visible\":true,\"domain_desc\":{\"id\":3,\"code\":\"designer\",\"login_wwsite\":\"cntaobao\",\"name\":\"Design\"}}]}";
    /**
     * Holds what DBPwdUtilKey.set returned, the key cached before this test, so signOut can put it
     * back.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("profile-key");
        // The nick used here is the same one the tests key their preferences by and the one open
        // passes to start.
        ForeAccounts.signInWithSession(7701L, "profile", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        // Both cache keys are removed so that one test's seeded list or timestamp is never read by
        // the next.
        PriviVel.account(LONG_NICK).remove("domain_cache_json");
        PriviVel.account(LONG_NICK).remove("domain_cache_time");
        AccountManager.getInstance().logout(LONG_NICK);
        // The key is restored last, after logout has run with this test's key still cached.
        DBPwdUtilKey.set(savedKey);
    }

    private static ProfileSettingsActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is opened by nick through start, and the intent it starts is the one the page
        // is built from.
        ProfileSettingsActivity.start(from, LONG_NICK);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ProfileSettingsActivity.class, intent).setup().get();
    }

    /**
     * Reads a row's second child as a TextView, its right-hand value. It assumes the row is a
     * ViewGroup with at least two children and throws otherwise.
     */
    private static String rightText(Activity page, int rowId) {
        ViewGroup row = page.findViewById(rowId);
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    @Test
    public void showsTheNickAndTheVisibleDomainsKeptForTheAccount() {
        PriviVel.account(LONG_NICK).putString("domain_cache_json", DOMAINS);
        // The timestamp is the corrected server time at this moment, so the seeded cache is as
        // fresh as it can be.
        PriviVel.account(LONG_NICK).putLong("domain_cache_time", TimeManager.getCorrectServerTime());
        ProfileSettingsActivity page = open();
        assertEquals("Sales, Design", rightText(page, R.id.lyt_domain));
        // The post row is gone from the layout, not merely left empty, for this account.
        assertEquals(View.GONE, page.findViewById(R.id.lyt_post).getVisibility());
    }

    @Test
    public void showsNoDomainWhileTheKeptListHasExpired() {
        PriviVel.account(LONG_NICK).putString("domain_cache_json", DOMAINS);
        // 86400000 ms is one day, so the stored list is a day older than now. The page treats it
        // as expired and leaves the domain row's text empty instead of showing the cached names.
        PriviVel.account(LONG_NICK).putLong("domain_cache_time", TimeManager.getCorrectServerTime() - 86400000L);
        ProfileSettingsActivity page = open();
        assertEquals("", rightText(page, R.id.lyt_domain));
    }
}
