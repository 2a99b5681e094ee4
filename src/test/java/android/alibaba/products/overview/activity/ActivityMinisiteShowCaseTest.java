/*
 * Opens ActivityMinisiteShowCase through AdapterCompanyMinisite's showcase jump from a plain host
 * activity, checking that the company id reaches the Intent. Each test uses its own company id.
 * The tests then read and drive the page's own fields: the zero-match view, the swipe and result
 * layouts, the product adapter, the page index and the two pulling flags. Asynchronous results are
 * awaited with LocalGateway.await, whose boolean result is asserted true.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.AdapterCompanyMinisite;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** A company's showcase, opened from its minisite's "showcase" row: titled, it tells a failed load with the not-found view, keeps or clears its products on a failed page, and a product opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityMinisiteShowCaseTest {

    private static ActivityMinisiteShowCase open(String companyId) {
        Activity minisite = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built on the host activity with page tracking named Page_Minisite; the
        // jump starts from that host, which is where the Intent is read back.
        AdapterCompanyMinisite rows = new AdapterCompanyMinisite(minisite, new PageTrackInfo("Page_Minisite"));
        rows.setCompanyId(companyId);
        rows.jumpToMinisiteShowCase();
        Intent intent = shadowOf(minisite).getNextStartedActivity();
        // The id arrives under the same extra key the category page test uses.
        assertEquals(companyId, intent.getStringExtra("_name_company_id_search_company_product"));
        return Robolectric.buildActivity(ActivityMinisiteShowCase.class, intent).setup().get();
    }

    @Test
    public void aFailedLoadShowsTheNotFoundViewUnderTheTitle() throws Exception {
        ActivityMinisiteShowCase page = open("c42");
        assertEquals(page.getString(R.string.minisite_show_case_title), page.getSupportActionBar().getTitle().toString());

        String notFound = page.getString(R.string.common_search_result_list_not_found);
        // The condition null-checks mViewZeroMatched before reading its text, so a poll taken
        // before the view exists returns false rather than throwing.
        assertTrue(LocalGateway.await(() -> page.mViewZeroMatched != null
                && notFound.equals(page.mViewZeroMatched.getText().toString())));
        // On this failure only the not-found view is shown; the swipe layout and the result layout
        // are both gone.
        assertEquals(View.VISIBLE, page.mViewZeroMatched.getVisibility());
        assertEquals(View.GONE, page.mSwipeRefreshLayout.getVisibility());
        assertEquals(View.GONE, page.mResultLayout.getVisibility());
    }

    @Test
    public void aProductOpensItsDetail() {
        ActivityMinisiteShowCase page = open("c43");
        CompanySearchProduct product = new CompanySearchProduct();
        product.setProduct_long_id("6001");
        ArrayList<CompanySearchProduct> products = new ArrayList<>();
        products.add(product);
        // Products go straight into the adapter without any load, so position 0 is this product
        // with long id 6001.
        page.mAdapterProduct.setArrayList(products);

        // The clicked view is a throwaway TextView; the product is taken from position 0.
        page.onItemClick(new TextView(page), 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityProductOverview.class.getName(), detail.getComponent().getClassName());
        // The product's long id is sent as _product_id, the same key the overview tests use.
        assertEquals("6001", detail.getStringExtra("_product_id"));
    }

    @Test
    public void aFailedFurtherPageKeepsTheProductsAndAFailedRefreshClearsThem() throws Exception {
        ActivityMinisiteShowCase page = open("c44");
        // Waits for the first load to settle before seeding, so later changes come only from the
        // calls below.
        assertTrue(LocalGateway.await(() -> page.mViewZeroMatched != null));
        ArrayList<CompanySearchProduct> products = new ArrayList<>();
        products.add(new CompanySearchProduct());
        page.mAdapterProduct.setArrayList(products);
        // Made visible by hand after the failed first load hid it; the further-page failure must
        // leave it visible.
        page.mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        page.onLoadMore();
        // onLoadMore advances mPageIndex from 0 to 1 at once, before its request completes.
        assertEquals(1, page.mPageIndex);
        // After that page fails, the index is back at 0 and isDownPulling is cleared, while the
        // one seeded product and the visible swipe layout survive.
        assertTrue(LocalGateway.await(() -> !page.isDownPulling && page.mPageIndex == 0));
        assertEquals(1, page.mAdapterProduct.getItemCount());
        assertEquals(View.VISIBLE, page.mSwipeRefreshLayout.getVisibility());

        page.onRefresh();
        // A failed refresh instead empties the adapter, from 1 item to 0, clears isUpPulling and
        // hides the swipe layout.
        assertTrue(LocalGateway.await(() -> !page.isUpPulling && page.mAdapterProduct.getItemCount() == 0));
        assertEquals(View.GONE, page.mSwipeRefreshLayout.getVisibility());
    }
}
