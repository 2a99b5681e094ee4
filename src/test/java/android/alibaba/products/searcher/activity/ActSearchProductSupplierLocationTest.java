/*
 * Opens the supplier-location picker as the product results would and checks its title. It then
 * clicks the "all" row. That click marks the radio and starts the results page again with the same
 * keyword and `fromPage`, with CLEAR_TOP set. The shared refine manager is cleared after the test,
 * since the picker may store its choice there.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.content.Intent;
import android.widget.RadioButton;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The supplier-location picker of a product search: "all countries" runs the search again for the keyword, from the same place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchProductSupplierLocationTest {

    /**
     * Resets the shared refine state that outlives the activity, so this test's choice doesn't
     * reach other tests.
     */
    @After
    public void clear() {
        SearchRefineManager.getInstance(0).clearRefine();
    }

    @Test
    public void allCountriesSearchesTheKeywordAgain() {
        // as the product results open it for their keyword
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchProductSupplierLocation.class)
                .putExtra("_name_search_key", "pipe").putExtra("fromPage", 9901).putExtra("type_refine_from", 0);
        ActSearchProductSupplierLocation page = Robolectric.buildActivity(ActSearchProductSupplierLocation.class, intent).setup().get();
        // The title is the supplier-list location string.
        assertEquals(page.getString(R.string.suppliersearch_supplierlist_location), page.getSupportActionBar().getTitle().toString());

        // Clicking the "all" row both checks its radio button and starts the new search right
        // away, with no confirm step.
        page.findViewById(R.id.id_layout_all_product_refine_list).performClick();
        assertTrue(((RadioButton) page.findViewById(R.id.id_right_item_search_refine_list)).isChecked());
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(ActSearchFinder.class.getName(), search.getComponent().getClassName());
        assertEquals("pipe", search.getStringExtra("_name_search_key"));
        assertEquals(9901, search.getIntExtra("fromPage", 0));
        // Masking with CLEAR_TOP checks only that bit and ignores any other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, search.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
