/*
 * Opens product search results with a keyword, as the search box does, and checks the keyword
 * label, the two tab titles and the result lists. The pages hosting those lists can sit inside
 * other fragments. A recursive helper therefore gathers every fragment from the activity's manager
 * down through each child manager, and the test counts the all-result fragments whose list view
 * exists.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.alibaba.products.R;
import android.alibaba.products.searcher.fragment.FragmentSearchProductAllResult;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The results of a product search, opened as the search box opens them: the keyword, and the all-results and just-for-you tabs with their lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchFinderTest {

    /**
     * Depth-first walk. Each fragment is added before its children, and the recursion goes through
     * every child fragment manager, so nested pages are found at any depth.
     */
    private static void collect(List<Fragment> from, List<Fragment> into) {
        for (Fragment fragment : from) {
            into.add(fragment);
            collect(fragment.getChildFragmentManager().getFragments(), into);
        }
    }

    @Test
    public void showsTheKeywordAndBothProductTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchFinder.class)
                .putExtra("_name_search_key", "solar panel").putExtra("_name_is_search_product", true);
        ActSearchFinder page = Robolectric.buildActivity(ActSearchFinder.class, intent).setup().get();
        // Runs the tasks posted to the main looper during setup, so views and fragments that are
        // filled in later exist before the checks below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("solar panel", ((TextView) page.findViewById(R.id.search_finder_keyword)).getText().toString());

        TabLayout tabs = page.getTabLayout();
        // The product search shows exactly two tabs: all results at 0 and just-for-you at 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals(page.getString(R.string.refine_optimization_all_results), tabs.getTabAt(0).getText().toString());
        assertEquals(page.getString(R.string.refine_optimization_just_for_you), tabs.getTabAt(1).getText().toString());

        List<Fragment> shown = new ArrayList<>();
        collect(page.getSupportFragmentManager().getFragments(), shown);
        int pages = 0;
        // Only FragmentSearchProductAllResult instances are counted. Each one must already have
        // its products list view, and its class name serves as the failure message.
        for (Fragment fragment : shown) {
            if (fragment instanceof FragmentSearchProductAllResult) {
                assertNotNull(fragment.getClass().getSimpleName(), fragment.getView().findViewById(R.id.id_list_frag_products_content));
                pages++;
            }
        }
        // Two such fragments, matching the two tabs. A missing or duplicate page changes this
        // count.
        assertEquals(2, pages);
    }
}
