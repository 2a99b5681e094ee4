/*
 * Drives the refine page for a keyword search and checks two outcomes of the confirm button. The
 * refine choices live in the shared `SearchRefineManager.getInstance(0)` object, not in the page
 * itself. The page writes the minimum order there, and the teardown clears it so no value leaks
 * into the next test. A valid minimum order restarts the results page with the same keyword and
 * source. A fractional one is refused with a toast and the field is cleared.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.products.R;
import android.alibaba.products.searcher.SearchRefineManager;
import android.alibaba.products.searcher.sdk.pojo.RefineSearch;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The search refine page, opened from a keyword's results: it hides the filters the results lack and searches again with a valid minimum order only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchProductRefineTest {

    /**
     * The manager instance outlives each activity, so without this reset a minimum order stored by
     * one test would still be present in the next.
     */
    @After
    public void clearTheRefine() {
        SearchRefineManager.getInstance(0).clearRefine();
    }

    /**
     * The search conditions have empty location and category-group lists. The page hides the
     * filters these lists would fill.
     */
    private static ActSearchProductRefine open() {
        RefineSearch conditions = new RefineSearch();
        conditions.locations = new ArrayList<>();
        conditions.categoryGroups = new ArrayList<>();
        Intent intent = new Intent().putExtra("_name_search_key", "led").putExtra("fromPage", 9903)
                .putExtra("type_refine_from", 0).putExtra("type_refine_search_conditions", conditions);
        return Robolectric.buildActivity(ActSearchProductRefine.class, intent).setup().get();
    }

    @Test
    public void confirmingSearchesTheKeywordAgainWithTheMinimumOrder() {
        ActSearchProductRefine page = open();
        // Empty location and category lists leave both sections GONE.
        assertEquals(View.GONE, page.findViewById(R.id.id_supplier_location_search_product_refine).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_category_search_product_refine).getVisibility());

        ((EditText) page.findViewById(R.id.id_min_order_search_refine)).setText("500");
        // A whole-number minimum order of "500" is accepted, and confirming starts the results
        // page.
        page.findViewById(R.id.id_confirm_search_product_refine).performClick();
        Intent results = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActSearchFinder.class.getName(), results.getComponent().getClassName());
        assertEquals("led", results.getStringExtra("_name_search_key"));
        // The `fromPage` value 9903 passes through to the new search unchanged.
        assertEquals(9903, results.getIntExtra("fromPage", 0));
        assertTrue((results.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The accepted value is stored in the shared manager as the string "500", which is what
        // the teardown clears.
        assertEquals("500", SearchRefineManager.getInstance(0).getMinOrder());
    }

    @Test
    public void aFractionalMinimumOrderIsRefused() {
        ActSearchProductRefine page = open();
        EditText minOrder = page.findViewById(R.id.id_min_order_search_refine);
        // "1.5" is not a whole number.
        minOrder.setText("1.5");
        page.findViewById(R.id.id_confirm_search_product_refine).performClick();
        // A refused value starts no search.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        // The refusal shows the numbers-only toast and empties the field.
        assertEquals(page.getString(R.string.app_common_numbersonly), ShadowToast.getTextOfLatestToast());
        assertEquals("", minOrder.getText().toString());
    }
}
