/*
 * Checks the serve-chat settings page for a signed-in shop account by launching it through
 * EShopUtils.jumpActivityForAccount and then following two of its rows into the quick-phrase and
 * order-field pages. signIn swaps in a database key and signs the account in through ForeAccounts
 * before each test; signOut logs that account out and restores the previous key. The long nick is
 * the thread through the whole flow: the action bar's selected asset and the extras of both
 * launched intents are all expected to equal it. The last step builds the order-field page from
 * the captured intent to check that it loads six fields and a preview.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.common.EShopUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.ForeAccounts;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseSettingActivity;
import com.taobao.daldafen.module.im.ui.setting.WWCheckOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The serve-chat settings of a shop account, opened as the shop chooser opens them: its rows open the quick phrases and the order fields of the selected shop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EWWSettingActivityTest {

    private static final String LONG_NICK = "cntaobaoewwshop";
    /**
     * Previous key returned by DBPwdUtilKey.set, put back in signOut.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Before
    public void signIn() throws Exception {
        savedKey = DBPwdUtilKey.set("eww-key");
        ForeAccounts.signInWithSession(7801L, "ewwshop", LONG_NICK);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().logout(LONG_NICK);
        DBPwdUtilKey.set(savedKey);
    }

    /**
     * Each settings row is a container whose label sits in a child with id txt_name, and this
     * reads that label's text.
     */
    private static String rowName(Activity page, int rowId) {
        return ((TextView) page.findViewById(rowId).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void rowsOpenTheQuickPhrasesAndTheOrderFieldsOfTheSelectedShop() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The test relies only on the intent this call starts from the host activity, which is
        // then replayed to build the page.
        EShopUtils.jumpActivityForAccount(from, EWWSettingActivity.class, LONG_NICK, null);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        EWWSettingActivity page = Robolectric.buildActivity(EWWSettingActivity.class, intent).setup().get();

        ActionBar bar = page.findViewById(R.id.actionbar);
        assertEquals(page.getString(R.string.label_serve_chat), bar.getTitle());
        assertEquals(LONG_NICK, bar.getSelectedEmployeeAsset());
        assertEquals(page.getString(R.string.edit_commond_words), rowName(page, R.id.lyt_ww_common_words_tag));
        assertEquals(page.getString(R.string.edit_ww_reply), rowName(page, R.id.lyt_auto_replay));
        assertEquals(page.getString(R.string.ww_setting_edit_order_item_e), rowName(page, R.id.lyt_checkTrade));

        page.findViewById(R.id.lyt_ww_common_words_tag).performClick();
        // The quick-phrase page receives the long nick under key_account_id, while the order page
        // below receives it under long_nick, so each target is checked against its own key.
        Intent phrases = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WWQuickPhraseSettingActivity.class.getName(), phrases.getComponent().getClassName());
        assertEquals(LONG_NICK, phrases.getStringExtra("key_account_id"));

        page.findViewById(R.id.lyt_checkTrade).performClick();
        Intent orders = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WWCheckOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(LONG_NICK, orders.getStringExtra("long_nick"));

        WWCheckOrderActivity fields = Robolectric.buildActivity(WWCheckOrderActivity.class, orders).setup().get();
        // Lets posted main-thread work finish so the field list and preview are filled before they
        // are read.
        ShadowLooper.idleMainLooper();
        ListView list = fields.findViewById(R.id.order_field_list_view);
        // Six is the number of rows the adapter holds once loading is done for this account, so a
        // change to the field set shows up here.
        assertEquals(6, list.getAdapter().getCount());
        String preview = ((TextView) fields.findViewById(R.id.tv_preview_check_order)).getText().toString();
        // Only the start of the preview is compared, so any text after the product label does not
        // affect the check.
        assertTrue(preview.startsWith(fields.getString(R.string.wwcheck_order_product_test_product_)));
    }
}
