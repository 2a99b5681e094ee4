/*
 * Tests the category setting screen, which lists the categories kept as JSON under
 * "RFQ_FIRST_CATEGORY" and lets the user tick them. The "RFQ_SETTING" flag picks the kind of
 * showing. Without it, skip is visible, OK with nothing ticked raises an alert, and a choice is
 * saved under the account id plus "MY_CATEGORY" before the open market starts. With it, skip is
 * gone and OK finishes with the chosen ids as the result. When nothing is kept, the screen has to
 * load the categories and must cope with a failed load.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.AccountConfig;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The RFQ category setting: the kept categories to tick, the first showing's skip and its required choice, the saved choice per account ticked again on the next showing, and a failed load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQCategorySettingActivityTest {

    // The seller settings live in the context of the first application of the test process.
    @Before
    @After
    public void clearSettings() {
        // commit() writes synchronously, so the wipe is complete before the next test opens a
        // screen.
        PreferenceManager.getInstance().getContext().getSharedPreferences("seller_preferences", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * Creates, starts and resumes the screen with an explicit intent that has no extras.
     */
    private static RFQCategorySettingActivity open() {
        return Robolectric.buildActivity(RFQCategorySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQCategorySettingActivity.class)).setup().get();
    }

    private static void keepCategories() {
        // The rows come out in this order: position 0 is Apparel with id "3", 1 is Machinery with
        // "43", and 2 is Toys with "26".
        PreferenceManager.getInstance().putString("RFQ_FIRST_CATEGORY",
                "[{\"name\":\"Apparel\",\"id\":\"3\"},{\"name\":\"Machinery\",\"id\":\"43\"},{\"name\":\"Toys\",\"id\":\"26\"}]");
    }

    /**
     * Builds the row view and clicks it through the list, which reaches the screen's item click
     * listener; clicking the same row again clears its tick, as the sequence in the first test
     * shows.
     */
    private static void tick(RFQCategorySettingActivity page, int position) {
        ListView list = page.findViewById(R.id.common_list);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    @Test
    public void theFirstShowingNeedsAChoiceThenSavesItAndGoesOnToTheOpenMarket() {
        keepCategories();
        RFQCategorySettingActivity page = open();
        assertEquals(3, ((ListView) page.findViewById(R.id.common_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.skip).getVisibility());

        // With nothing ticked, OK only shows the choose alert and starts no screen.
        page.findViewById(R.id.ok).performClick();
        assertEquals(page.getString(R.string.rfq_choose_alert),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());

        // Ticks Apparel and Toys, then taps Apparel again to clear it, so only Toys' id "26" is
        // saved.
        tick(page, 0);
        tick(page, 2);
        tick(page, 0);
        page.findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("26"),
                PreferenceManager.getInstance().getStringList(AccountConfig.getAccountId() + "MY_CATEGORY"));
        assertEquals(RFQOpenMarketActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterShowingsHaveNoSkipAndOkReturnsTheChoice() {
        keepCategories();
        // Marks the setting as shown before, which hides skip and makes OK return a result rather
        // than open the market.
        PreferenceManager.getInstance().putBoolean("RFQ_SETTING", true);
        RFQCategorySettingActivity page = open();
        assertEquals(View.GONE, page.findViewById(R.id.skip).getVisibility());

        // Position 1 is Machinery, so the result list is ["43"].
        tick(page, 1);
        page.findViewById(R.id.ok).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(Arrays.asList("43"), Shadows.shadowOf(page).getResultIntent().getStringArrayListExtra("chooseItems"));
    }

    @Test
    public void theSavedChoiceIsTickedAndATapAddsToIt() {
        keepCategories();
        PreferenceManager.getInstance().putBoolean("RFQ_SETTING", true);
        // Saves Machinery beforehand for the current account, so the screen opens with row 1
        // checked and row 0 unchecked.
        PreferenceManager.getInstance().putStringList(AccountConfig.getAccountId() + "MY_CATEGORY", Arrays.asList("43"));
        RFQCategorySettingActivity page = open();
        ListView list = page.findViewById(R.id.common_list);
        assertTrue(list.isItemChecked(1));
        assertFalse(list.isItemChecked(0));

        // Toys is appended after the saved "43", so the stored order is the earlier choice first
        // and then the new tick.
        tick(page, 2);
        page.findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("43", "26"),
                PreferenceManager.getInstance().getStringList(AccountConfig.getAccountId() + "MY_CATEGORY"));
    }

    @Test
    public void skipDropsTheTicksAndOpensTheCategoryList() {
        keepCategories();
        RFQCategorySettingActivity page = open();
        // A tick made before skip is dropped: chosenItems ends up empty and the screen stays open.
        tick(page, 1);
        page.findViewById(R.id.skip).performClick();
        assertEquals(RFQCategoryActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.chosenItems.isEmpty());
        assertFalse(page.isFinishing());
    }

    @Test
    public void withoutKeptCategoriesAFailedLoadSaysSo() throws Exception {
        // With no categories kept, the screen loads them itself. Inside the LocalGateway block
        // that load ends in the error toast, the progress dialog is closed and the list stays
        // empty. The result of await is asserted, so the test fails if the toast never appears.
        try (LocalGateway gw = new LocalGateway()) {
            RFQCategorySettingActivity page = open();
            assertTrue(LocalGateway.await(() -> page.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(page.progressDialog.isShowing());
            assertEquals(0, ((ListView) page.findViewById(R.id.common_list)).getAdapter().getCount());
        }
    }
}
