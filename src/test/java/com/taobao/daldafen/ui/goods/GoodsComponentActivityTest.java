/*
 * Opens the goods picker with the protocol's argument map and checks that the map drives the title
 * bar, the recommend tab and the account handed to the category screen. An account is stored in
 * the AccountManager singleton first and logged out after the test, because the singleton outlives
 * each test. The test walks one path in order: build from the sent intent, check the bar, click
 * the category button, then cancel. Each step reads from the shadow of the caller or of the page.
 */
package com.taobao.daldafen.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qui.component.titlebar.TitleBarViews;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The goods picker, opened by start with the protocol's arguments as the item select protocol does: their title, action and recommend tab show; the category button opens the categories; cancel answers a failure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class GoodsComponentActivityTest {

    @After
    public void signOut() {
        // Removes the account added in the test, by the same long nick, so later tests do not find
        // it in the shared manager.
        AccountManager.getInstance().logout("cnalichnbob");
    }

    @Test
    public void showsTheArgumentsOpensTheCategoriesAndCancelAnswersAFailure() {
        Account account = new Account();
        account.setUserId(3300L);
        account.setNick("bob");
        account.setLongNick("cnalichnbob");
        // The account's long nick equals the key_account_id argument below, which is what ties the
        // page to the stored account.
        AccountManager.getInstance().addAccount(account);
        Map<String, String> args = new HashMap<>();
        args.put("key_account_id", "cnalichnbob");
        args.put(GoodsComponentActivity.TITLE, "Pick goods");
        args.put(GoodsComponentActivity.ACTION_NAME, "Send");
        // NEED_RECOMMEND set to "1" is the value that makes the recommend layout visible in the
        // check below.
        args.put(GoodsComponentActivity.NEED_RECOMMEND, "1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 6 and user id 3300 go in, and the assertion on the sent intent confirms
        // that the code is passed through unchanged.
        GoodsComponentActivity.start(caller, null, 6, args, 3300L);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(6, sent.requestCode);
        GoodsComponentActivity page = Robolectric.buildActivity(GoodsComponentActivity.class, sent.intent).setup().get();
        View bar = page.findViewById(R.id.actionbar);
        assertNotNull(TitleBarViews.withText(bar, "Pick goods"));
        assertNotNull(TitleBarViews.withText(bar, "Send"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommend_layout).getVisibility());

        // The category button starts GoodsCategoryActivity for a result from the page itself. Its
        // intent is therefore read from the page's shadow, not the caller's, and it must forward
        // the same account key.
        page.findViewById(R.id.category_button).performClick();
        ShadowActivity.IntentForResult categories = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(GoodsCategoryActivity.class.getName(), categories.intent.getComponent().getClassName());
        assertEquals("cnalichnbob", categories.intent.getStringExtra("key_account_id"));

        // Cancel is found by its string resource text and must finish the page with
        // RESULT_CANCELED.
        TitleBarViews.withText(bar, page.getString(R.string.cancel)).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
    }
}
