/*
 * Opens the sub-category page through RFQSubCategoryActivity.getIntent with the category name
 * "Shoes" and id "12". A user is signed in before each test and signed out after it, because the
 * history checked here is kept per user. open also waits for the "get country error" toast, so the
 * page's request has answered before any assertion, and in that state the list holds one row. One
 * test taps that row and checks the search intent and the stored history. The other test finds
 * cancel in the options menu and checks the intent back to the main page and its flags.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.user.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sub-categories of one RFQ category, opened as the category list opens it: titled with it; its "all" row searches that category and keeps it in history; cancel goes back to the RFQ main page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQSubCategoryActivityTest {

    /** The category history is kept per signed-in user. */
    @Before
    public void signIn() {
        // The only field set on the account is aliId "3401".
        AccountInfo account = new AccountInfo();
        account.aliId = "3401";
        UserSession.getInstance().login(RuntimeEnvironment.getApplication(), account);
    }

    @After
    public void signOut() {
        // Signing out after each test keeps one user's history from carrying into the next test.
        UserSession.getInstance().logout();
    }

    private static RFQSubCategoryActivity open() throws Exception {
        Activity categories = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = RFQSubCategoryActivity.getIntent(categories, "Shoes", "12");
        RFQSubCategoryActivity page = Robolectric.buildActivity(RFQSubCategoryActivity.class, intent).setup().get();
        // If the toast never appears, open fails here rather than in a later assertion.
        assertTrue(LocalGateway.await(() -> "get country error".equals(ShadowToast.getTextOfLatestToast())));
        return page;
    }

    @Test
    public void theAllRowSearchesTheCategoryAndKeepsItInHistory() throws Exception {
        RFQSubCategoryActivity page = open();
        assertEquals("Shoes", page.getSupportActionBar().getTitle().toString());
        ListView list = page.findViewById(R.id.list);
        // Only the "all" row is listed.
        assertEquals(1, list.getAdapter().getCount());

        Shadows.shadowOf(list).performItemClick(0);

        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQCateogrySearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives the name and id under the literal extra names
        // "extra_category_name" and "extra_category_id".
        assertEquals("Shoes", search.getStringExtra("extra_category_name"));
        assertEquals("12", search.getStringExtra("extra_category_id"));
        RFQOperationHistoryManager.CategoryHistory kept =
                RFQOperationHistoryManager.getDefault().getCategoryHistoryList().get(0);
        assertEquals("Shoes", kept.getName());
        assertEquals(1, RFQOperationHistoryManager.getDefault().getCategoryHistoryItemCount());
    }

    @Test
    public void cancelGoesBackToTheRfqMainPage() throws Exception {
        RFQSubCategoryActivity page = open();
        Menu menu = Shadows.shadowOf(page).getOptionsMenu();
        MenuItem cancel = null;
        for (int i = 0; i < menu.size(); i++) {
            // Cancel is found by its title, and if several items share it the last one wins.
            if (page.getString(R.string.cancel).contentEquals(menu.getItem(i).getTitle())) {
                cancel = menu.getItem(i);
            }
        }

        // Calls the handler directly, which has the same effect as the user picking the item.
        page.onOptionsItemSelected(cancel);

        Intent main = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQMainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with both flags ignores any other flags, and both must be set: the existing main
        // page is reused and the pages above it are closed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                main.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
