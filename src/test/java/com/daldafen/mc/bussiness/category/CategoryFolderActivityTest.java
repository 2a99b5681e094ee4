/*
 * Opens CategoryFolderActivity from the intent its own start helper records, then checks the
 * account-switch banner and its timed hiding. It also checks that no start intent is built without
 * a folder, and that a screen opened without one finishes. A database key is put in DBPwdUtil's
 * cache before each test, and the earlier value is written back afterwards.
 */
package com.daldafen.mc.bussiness.category;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A message-center folder, opened by start as the account switch does: after a switch it shows the switched account for two seconds; without a folder it closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CategoryFolderActivityTest {

    /**
     * Whatever DBPwdUtilKey.set returned in databaseKey; restoreKey writes it back after each
     * test.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t8-key");
    }

    @After
    public void restoreKey() throws Exception {
        DBPwdUtilKey.set(savedKey);
    }


    @Test
    public void afterASwitchShowsTheSwitchedAccountForTwoSeconds() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The true flag is the case that leads to the switch banner checked below.
        CategoryFolderActivity.start(caller, "cnalichnbob", "folder_trade", true);
        // start only records the launch on the caller; that recorded intent is then used to build
        // the page.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(CategoryFolderActivity.class.getName(), intent.getComponent().getClassName());
        CategoryFolderActivity page = Robolectric.buildActivity(CategoryFolderActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        View banner = page.findViewById(R.id.lyt_switch_account);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The expected text comes from the same string resource, so the check does not depend on
        // the language of the strings.
        assertEquals(page.getString(R.string.tips_account_switch_done, "bob"),
                ((TextView) page.findViewById(R.id.tips_switch_account)).getText().toString());
        // 2100 ms covers the two-second banner with 100 ms to spare.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void withoutAFolderNothingOpensAndAnOpenedScreenCloses() {
        // An empty folder name yields no intent at all.
        assertNull(CategoryFolderActivity.genStartIntent("cnalichnbob", "", false));
        // Built by hand with only the account extra, so the page opens without a folder.
        Intent bare = new Intent(RuntimeEnvironment.getApplication(), CategoryFolderActivity.class)
                .putExtra("ka", "cnalichnbob");
        assertTrue(Robolectric.buildActivity(CategoryFolderActivity.class, bare).setup().get().isFinishing());
    }
}
