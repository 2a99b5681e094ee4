/*
 * Builds a ProductContent around a ProductInfo whose specification URL the test controls. It asks
 * the route helper to open the quick detail for product p1 from a plain caller and replays the
 * recorded Intent into ActivityProductItemDetails. With a null specification URL, the page
 * finishes during setup.
 */
package android.alibaba.products.overview.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A product's details, opened by the products route's helper, close when the product has no specifications to show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductItemDetailsTest {

    private static Intent opened(String specificationUrl, int tab) {
        ProductInfo product = new ProductInfo();
        product.setSpecificationUrl(specificationUrl);
        ProductContent content = new ProductContent();
        content.setProduct(product);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab index goes last; the three middle arguments are left null.
        AliSourcingProductsRouteImpl.getInstance().jumpToPageQuickDetail(caller, "p1", content, null, null, null, tab);
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void closesWithoutSpecifications() {
        // Tab 0 with no specification URL: isFinishing is already true right after setup.
        assertTrue(Robolectric.buildActivity(ActivityProductItemDetails.class, opened(null, 0)).setup().get().isFinishing());
    }
}
