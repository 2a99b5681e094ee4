/*
 * Drives the category history screen under Robolectric after two category picks are recorded for a
 * signed-in user. It checks the order of the list, the search intent that a tap starts, and the
 * order again after the screen returns to the foreground. The public test signs in, runs the body
 * and signs out in a finally block, so a failed assertion still ends the session before other
 * tests run.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The RFQ category history, opened as the open-market page opens it: latest pick first; a tap searches that category and moves it to the front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQCategoryHistoryActivityTest {

    /**
     * Reads the category name of one adapter row; every item is cast to CategoryHistory, so an
     * item of any other type fails with a ClassCastException.
     */
    private static String name(ListAdapter adapter, int position) {
        return ((RFQOperationHistoryManager.CategoryHistory) adapter.getItem(position)).getName();
    }

    @Test
    public void listsPicksLatestFirstAndATapSearchesThatCategory() {
        // the history is kept per signed-in user, as the log-in opens the user's session
        AccountInfo account = new AccountInfo();
        account.aliId = "2201";
        // The session has to be open before the history manager is touched, because the history is
        // kept per signed-in user.
        UserSession.getInstance().login(RuntimeEnvironment.getApplication(), account);
        try {
            listsPicksLatestFirst();
        } finally {
            UserSession.getInstance().logout();
        }
    }

    private static void listsPicksLatestFirst() {
        RFQOperationHistoryManager history = RFQOperationHistoryManager.getDefault();
        // Bags is added after Shoes, so the list is expected to start with Bags at position 0.
        history.addCategoryHistroyItem(new RFQOperationHistoryManager.CategoryHistory("Shoes", "12"));
        history.addCategoryHistroyItem(new RFQOperationHistoryManager.CategoryHistory("Bags", "7"));

        ActivityController<RFQCategoryHistoryActivity> controller = Robolectric.buildActivity(RFQCategoryHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQCategoryHistoryActivity.class)).setup();
        RFQCategoryHistoryActivity page = controller.get();
        ListView list = page.findViewById(R.id.list);
        assertEquals("Bags", name(list.getAdapter(), 0));
        assertEquals("Shoes", name(list.getAdapter(), 1));

        // Position 1 is Shoes, so the started search intent must carry the name "Shoes" and the id
        // "12".
        Shadows.shadowOf(list).performItemClick(1);
        Intent search = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQCateogrySearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Shoes", search.getStringExtra("extra_category_name"));
        assertEquals("12", search.getStringExtra("extra_category_id"));

        // The list is read again only after a full pause, stop, restart, start and resume cycle;
        // Shoes, tapped last, must then be first.
        controller.pause().stop().restart().start().resume();
        assertEquals("Shoes", name(list.getAdapter(), 0));
    }
}
