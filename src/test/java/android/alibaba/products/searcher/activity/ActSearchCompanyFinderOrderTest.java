/*
 * Compares the order variant of the company product finder with the plain finder. It then plays a
 * tap on a product through the list adapter. The adapter is built with the page's back-to-chatting
 * flag, and that flag decides whether a tap returns a result. The test reads the result code and
 * result intent that the page set before finishing.
 */
package android.alibaba.products.searcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.searcher.adapter.AdapterSearchCompanyProduct;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Picking a supplier's product for an order: unlike the plain product list, a tapped product goes back to the asking page as the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActSearchCompanyFinderOrderTest {

    @Test
    public void aTappedProductIsHandedBack() {
        // the extras of the order route's product picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActSearchCompanyFinderOrder.class)
                .putExtra("_name_company_id_search_company_product", "42").putExtra("_member_id", "m1")
                .putExtra("fromPage", 9923).putExtra("_name_back_to_chatting", true);
        ActSearchCompanyFinderOrder page = Robolectric.buildActivity(ActSearchCompanyFinderOrder.class, intent).setup().get();
        // True because the order intent sets `_name_back_to_chatting`.
        assertTrue(page.isBackToChatting());
        // The plain finder built from an empty intent reports false, which sets the two variants
        // apart.
        assertFalse(Robolectric.buildActivity(ActSearchCompanyFinder.class, new Intent()).setup().get().isBackToChatting());

        // Only the id and name are filled in, since those are the two fields read back from the
        // result.
        CompanySearchProduct pipe = new CompanySearchProduct();
        pipe.setProduct_long_id("p77");
        pipe.setProduct_name("Steel pipe");
        ArrayList<CompanySearchProduct> products = new ArrayList<>();
        products.add(pipe);
        // The adapter receives the page and its flag. Passing a true flag switches a tap from
        // opening the product to handing it back.
        AdapterSearchCompanyProduct list = new AdapterSearchCompanyProduct(page, page.isBackToChatting());
        list.setArrayList(products);
        // Clicks position 0, the only product, with a null view. A click here depends only on the
        // position.
        list.onItemClick(null, 0);

        assertTrue(page.isFinishing());
        // `RESULT_OK` plus the `product_id` and `product_name` extras form the result the asking
        // page receives. The values "p77" and "Steel pipe" are copied from the tapped product.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("p77", shadowOf(page).getResultIntent().getStringExtra("product_id"));
        assertEquals("Steel pipe", shadowOf(page).getResultIntent().getStringExtra("product_name"));
    }
}
