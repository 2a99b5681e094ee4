/*
 * Opens the market screen as a signed-in user and checks where its search and category bars lead.
 * Each test signs in a new account built from a counter and signs out afterwards, so picks
 * recorded in one test never appear in another test's history. The category bar opens the full
 * category list while the history is empty and the history screen once a pick exists.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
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

/** The RFQ market tab, opened as the RFQ main page's "home" tab opens it: its search and category bars open their screens, a failed load says why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQOpenMarketActivityTest {

    /**
     * Gives each test its own aliId ("3301", "3302" and so on); it is static so the count survives
     * JUnit creating a new instance for each test.
     */
    private static int accounts;

    /** The category history is kept per signed-in user; each test signs in its own one. */
    @Before
    public void signIn() {
        AccountInfo account = new AccountInfo();
        account.aliId = "330" + (++accounts);
        UserSession.getInstance().login(RuntimeEnvironment.getApplication(), account);
    }

    @After
    public void signOut() {
        UserSession.getInstance().logout();
    }

    private static RFQOpenMarketActivity open() {
        return Robolectric.buildActivity(RFQOpenMarketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQOpenMarketActivity.class)).setup().get();
    }

    @Test
    public void barsOpenTheSearchAndTheCategoriesAndAFailedLoadSaysWhy() throws Exception {
        RFQOpenMarketActivity page = open();
        // The list found under R.id.list must be a LoadMoreListView.
        ListView list = page.findViewById(R.id.list);
        assertTrue(list instanceof LoadMoreListView);
        // The my-searches view is looked up inside the list itself.
        View mySearches = list.findViewById(R.id.rfq_my_search);
        // Waits until a toast has appeared and my-searches has become hidden; both follow the
        // failed load.
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null && mySearches.getVisibility() == View.GONE));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        page.findViewById(R.id.layout_search).performClick();
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started with FLAG_ACTIVITY_NO_HISTORY set.
        assertTrue((search.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        // This user's history is empty, so the category bar opens the full category list.
        page.findViewById(R.id.layout_categories).performClick();
        assertEquals(RFQCategoryActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withPickedCategoriesTheCategoryBarOpensTheHistory() {
        // Records one pick for the user that signIn opened, before the screen is built, so the bar
        // sees a non-empty history.
        RFQOperationHistoryManager.getDefault().addCategoryHistroyItem(
                new RFQOperationHistoryManager.CategoryHistory("Shoes", "12"));
        RFQOpenMarketActivity page = open();

        page.findViewById(R.id.layout_categories).performClick();

        assertEquals(RFQCategoryHistoryActivity.class.getName(),
                Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
