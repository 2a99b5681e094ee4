/*
 * Seeds the BizCompare singleton with three saved items, two of them marked, then opens the
 * compare list and waits for its ListView adapter. The test clicks the compare button twice. With
 * p1 and p3 marked, it expects a detail Intent carrying those ids in list order. After the third
 * row is unchecked, it expects no start and a toast. The saved list is shared state across tests,
 * so it is emptied afterwards.
 */
package android.alibaba.products.compare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.R;
import android.alibaba.products.compare.sdk.biz.BizCompare;
import android.alibaba.products.compare.sdk.pojo.CompareListItem;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The compare list, opened from the search results' menu: it lists the kept products with their marks, and compares two or more marked ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductCompareListTest {

    /**
     * Saving an empty list resets the singleton's stored compare list, so items from this test do
     * not reach later ones.
     */
    @After
    public void clear() {
        BizCompare.getInstance().saveCompareList(new ArrayList<>());
    }

    /**
     * Every item gets the same fixed price string, which the row text of the first item is checked
     * against.
     */
    private static CompareListItem item(String id, String title, boolean checked) {
        CompareListItem item = new CompareListItem();
        item.productId = id;
        item.title = title;
        item.normalFobPrice = "US $5";
        item.isChecked = checked;
        return item;
    }

    @Test
    public void comparesTheMarkedProductsOnlyWhenTwoAreMarked() throws Exception {
        ArrayList<CompareListItem> kept = new ArrayList<>();
        kept.add(item("p1", "Pipe", true));
        kept.add(item("p2", "Valve", false));
        kept.add(item("p3", "Hose", true));
        BizCompare.getInstance().saveCompareList(kept);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductCompareList.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityProductCompareList page = Robolectric.buildActivity(ActivityProductCompareList.class, intent).setup().get();
        ListView list = page.findViewById(R.id.product_compare_list);
        // The adapter is not there right after setup, so the test polls up to 100 times at 20 ms,
        // draining the main looper each round.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is p1: its title and normalFobPrice joined by a newline give "Pipe\nUS $5".
        assertEquals("Pipe\nUS $5", list.getAdapter().getItem(0));

        page.findViewById(R.id.product_compare_button).performClick();
        Intent compare = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityProductCompareDetail.class.getName(), compare.getComponent().getClassName());
        // Only marked items are sent: p1 and p3 give a list of size 2 with p3 at index 1, so p2 is
        // skipped and the saved order is kept.
        assertEquals(2, compare.getStringArrayListExtra("productIds").size());
        assertEquals("p3", compare.getStringArrayListExtra("productIds").get(1));

        // Unchecking row 2 (p3) through the ListView leaves only p1 marked, one short of the two
        // needed.
        list.setItemChecked(2, false);
        page.findViewById(R.id.product_compare_button).performClick();
        // Null because the earlier Intent was already taken from the queue and this click started
        // nothing new.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(page.getString(R.string.compare_list_pick_two), ShadowToast.getTextOfLatestToast());
    }
}
