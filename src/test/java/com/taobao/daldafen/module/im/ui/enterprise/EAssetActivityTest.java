/*
 * Covers the enterprise asset list. Before each test a database key goes into DBPwdUtil's cache
 * and a foreground account is set; after each test the page is destroyed, the cached assets
 * emptied, the account logged out and the earlier key restored. The first test seeds one asset
 * with no shop, opens the list as the "mine" tab does, and expects the no-asset status with the
 * list gone. The second test does not open the screen. It seeds a stored asset, updates the cache
 * with a shop record for the same account id, and expects queryHasShopEmployeeAssets to return one
 * asset carrying that shop id.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The enterprise asset list, opened as the "mine" tab opens it: an open account with no shop asset gets the no-asset status (a listed asset's row layout is empty: see the report). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EAssetActivityTest {

    /**
     * Used as both the long nick and the nick of the account, as the key for the cached assets,
     * and for logout.
     */
    private static final String LONG_NICK = "iogxhhoi6101";

    /**
     * Holds whatever DBPwdUtilKey.set returned when the test key went in, so the teardown can put
     * that value back for later tests.
     */
    private Object savedKey;
    private ActivityController<EAssetActivity> controller;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("t7b-key");
        Account account = new Account();
        account.setUserId(6101L);
        account.setLongNick(LONG_NICK);
        account.setNick(LONG_NICK);
        account.setAccountLoginType(1);
        ForeAccounts.set(account);
    }

    @After
    public void signOut() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Replaces the cache for this nick with an empty list, so assets seeded here do not reach
        // the next test.
        EmployeeAssetManager.getInstance().replaceCachedAssets(LONG_NICK, new ArrayList<EmployeeAsset>());
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }


    /**
     * Seeds the cache, then starts the list from a plain host via Utils.startActivity with user
     * 6101 and builds the page from the recorded intent. The loop runs at most 50 rounds of 100
     * ms, stopping once the list or the status is no longer visible. After about five seconds it
     * returns whatever state the page is in.
     */
    private EAssetActivity open(List<EmployeeAsset> stored) throws InterruptedException {
        EmployeeAssetManager.getInstance().replaceCachedAssets(LONG_NICK, stored);
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.startActivity(mine, EAssetActivity.class, 6101L);
        controller = Robolectric.buildActivity(EAssetActivity.class, Shadows.shadowOf(mine).getNextStartedActivity()).setup();
        EAssetActivity page = controller.get();
        // the assets are read on a worker and come back on the message bus, which shows one of the
        // list and the status (both show until then)
        View list = page.findViewById(R.id.recycler_view);
        View status = page.findViewById(R.id.state_layout);
        for (int i = 0; i < 50 && list.getVisibility() == View.VISIBLE && status.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void withoutShopAssetsTheNoAssetStatusShows() throws Exception {
        EmployeeAsset noShop = new EmployeeAsset();
        // Only an account id and the owner's long nick are set, with no shop id, so this asset
        // counts as having no shop.
        noShop.setAccountId(6103L);
        noShop.setOpenAccountLongNick(LONG_NICK);
        EAssetActivity page = open(Collections.singletonList(noShop));

        assertEquals(View.VISIBLE, page.findViewById(R.id.state_layout).getVisibility());
        // The no-asset answer shows the status and removes the list entirely (GONE, not
        // INVISIBLE).
        assertEquals(View.GONE, page.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void aShopGivenToAStoredAssetListsThatAsset() throws Exception {
        EmployeeAsset stored = new EmployeeAsset();
        stored.setAccountId(6103L);
        stored.setAssetsId(9103L);
        stored.setOpenAccountLongNick(LONG_NICK);
        EmployeeAssetManager.getInstance().replaceCachedAssets(LONG_NICK, Collections.singletonList(stored));
        EmployeeAsset shop = new EmployeeAsset();
        shop.setAccountId(6103L);
        shop.setShopId(7103L);
        shop.setShopName("Tea house");
        // Only this record carries a shop id; it shares account id 6103 with the stored asset but
        // has no assets id.
        EmployeeAssetManager.getInstance().updateAsset(shop);

        List<EmployeeAsset> listed = EmployeeAssetManager.getInstance().queryHasShopEmployeeAssets();
        assertEquals(1, listed.size());
        // getShopId returns a Long, so the expected value is boxed to keep assertEquals comparing
        // objects.
        assertEquals(Long.valueOf(7103L), listed.get(0).getShopId());
    }
}
