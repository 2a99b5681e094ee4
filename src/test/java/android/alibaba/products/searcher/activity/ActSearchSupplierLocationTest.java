/*
 * Opens the location picker from a supplier search and clicks its "all" row. It then checks that
 * the search it starts goes back to the results page with the same keyword and still as a supplier
 * search. The shared refine manager is cleared after the test.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The supplier-location picker of a supplier search: "all countries" runs the supplier search again, still for suppliers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchSupplierLocationTest {

    /**
     * The refine manager is shared and outlives the activity, so this reset keeps a location
     * choice from reaching other tests.
     */
    @After
    public void clear() {
        SearchRefineManager.getInstance(0).clearRefine();
    }

    @Test
    public void allCountriesSearchesSuppliersAgain() {
        // as the supplier results open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchSupplierLocation.class)
                .putExtra("_name_is_search_product", false).putExtra("_name_search_key", "pipe").putExtra("fromPage", 9901);
        ActSearchSupplierLocation page = Robolectric.buildActivity(ActSearchSupplierLocation.class, intent).setup().get();

        // Clicking the "all" row starts the new search right away.
        page.findViewById(R.id.id_layout_all_product_refine_list).performClick();
        Intent search = shadowOf(page).getNextStartedActivity();
        assertEquals(ActSearchFinder.class.getName(), search.getComponent().getClassName());
        assertEquals("pipe", search.getStringExtra("_name_search_key"));
        // The default of true means only an extra actually written as false passes, so the
        // supplier mode is kept.
        assertFalse(search.getBooleanExtra("_name_is_search_product", true));
    }
}
