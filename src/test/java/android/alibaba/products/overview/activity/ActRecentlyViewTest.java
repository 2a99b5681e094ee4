/*
 * Works through the BizProduct singleton's recently-viewed store. The first test saves one product
 * and waits until its id is listed. It then reaches ActRecentlyView through the route helper and
 * checks the row, the hidden empty view and the overview Intent a tap starts. The second test
 * opens the page on an empty store. loaded is shared by both, and the store outlives each test, so
 * it is cleared afterwards.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The browsing history, opened by the products route's helper: a viewed product is listed and opens its overview again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActRecentlyViewTest {

    /**
     * Runs after each test so the product saved in the first test does not reach the empty-history
     * test.
     */
    @After
    public void clear() {
        BizProduct.getInstance().productRecentlyViewDelete(null);
    }

    /**
     * Bounded wait of up to 100 rounds of a 20 ms sleep plus a main looper drain; it returns the
     * list even on timeout, leaving the caller's asserts to report it.
     */
    private static ListView loaded(ActRecentlyView page) throws InterruptedException {
        ListView list = page.findViewById(R.id.recently_view_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test
    public void aViewedProductIsListedAndOpensAgain() throws Exception {
        ProductInfo product = new ProductInfo();
        product.setId("p7");
        product.setSubject("Steel pipe");
        // A bare ProductContent goes with the product; only the id and subject set above are
        // checked later.
        BizProduct.getInstance().productRecentlyViewSave(RuntimeEnvironment.getApplication(), product, new ProductContent());
        // Waits up to 100 × 20 ms for the saved id to appear in the store; unlike the other waits
        // it does not drain the main looper.
        for (int i = 0; i < 100 && BizProduct.getInstance().productRecentlyViewIds().isEmpty(); i++) {
            Thread.sleep(20);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AliSourcingProductsRouteImpl.getInstance().jumpToPageBrowsingHistory(caller);
        // The Intent recorded from the route helper is replayed, so the page gets whatever extras
        // the helper puts in.
        ActRecentlyView page = Robolectric.buildActivity(ActRecentlyView.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.recently_view_title), page.getSupportActionBar().getTitle().toString());

        ListView list = loaded(page);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item for a row is the product subject, here "Steel pipe".
        assertEquals("Steel pipe", list.getAdapter().getItem(0));
        assertEquals(View.GONE, page.findViewById(R.id.recently_view_empty).getVisibility());
        // A null view and id 0 are enough; the click is picked out by position 0.
        list.performItemClick(null, 0, 0);
        Intent overview = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityProductOverview.class.getName(), overview.getComponent().getClassName());
        // The overview receives the stored id p7 under _product_id.
        assertEquals("p7", overview.getStringExtra("_product_id"));
    }

    @Test
    public void anEmptyHistorySaysSo() throws Exception {
        // Built without an Intent; the empty view is checked once the adapter has been set.
        ActRecentlyView page = Robolectric.buildActivity(ActRecentlyView.class).setup().get();
        loaded(page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recently_view_empty).getVisibility());
    }
}
