/*
 * Caches a database key before each test and restores the previous one afterwards. The test builds
 * SubAccountListActivity from an explicit intent carrying the main account id 3300. The page must
 * report that id and show SubAccountListFragment in android.R.id.list_container. Pushing a
 * RoleListFragment through addFragmentToStack replaces it there, and back removes it again.
 */
package com.taobao.daldafen.ui.setting;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sub-account screens for a main account ("key_user_id"): they open on the list, a pushed screen goes over it, and back returns to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SubAccountListActivityTest {

    /**
     * The key cached before the test, as returned by set, which restoreKey puts back.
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
    public void opensOnTheListAndBackReturnsFromAPushedScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubAccountListActivity.class).putExtra("key_user_id", 3300L);
        SubAccountListActivity page = Robolectric.buildActivity(SubAccountListActivity.class, intent).setup().get();
        // The main account id is the one the intent's key_user_id extra carried.
        assertEquals(3300L, page.getMainAccountUserId());
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.list_container);
        assertTrue(shown instanceof SubAccountListFragment);

        page.addFragmentToStack(RoleListFragment.newInstance());
        // Fragment transactions are committed asynchronously, so pending ones are run before the
        // container's fragment is looked up.
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.list_container) instanceof RoleListFragment);
        // Back pops the screen added by addFragmentToStack instead of finishing the activity, so
        // the list fragment is shown again.
        page.onBackPressed();
        page.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.list_container) instanceof SubAccountListFragment);
    }
}
