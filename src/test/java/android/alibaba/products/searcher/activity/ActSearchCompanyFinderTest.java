/*
 * Opens the company product list as the minisite or hot-products page would and checks its title.
 * It then polls until the empty note becomes visible, which shows that a load that yields no
 * products leaves that note on screen.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.products.R;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** All products of a company, opened from its minisite or hot products: products that can't be loaded leave the empty note. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchCompanyFinderTest {

    @Test
    public void productsThatCannotBeLoadedLeaveTheEmptyNote() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchCompanyFinder.class)
                .putExtra("_name_company_id_search_company_product", "42").putExtra("fromPage", 9923);
        ActSearchCompanyFinder page = Robolectric.buildActivity(ActSearchCompanyFinder.class, intent).setup().get();
        // The title is the all-products string rather than a company name.
        assertEquals(page.getString(R.string.minisite_all_products_text), page.getSupportActionBar().getTitle().toString());
        View empty = page.findViewById(R.id.search_company_finder_empty);
        // Polls at most 100 times with a 20 ms sleep each, about 2 seconds, and stops once the
        // empty view turns VISIBLE.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
