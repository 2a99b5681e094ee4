/*
 * Reaches the product chooser through the program's router, then feeds a product-list response
 * straight to the page's callback, so no network call is made. The test selects all through the
 * menu, and back returns the choice as a CouponProductInfo. That result is then passed to
 * getLaunchIntent to check that a reopened page restores the rows.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.response.GetMarketingProductListResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** Choosing a coupon's products (enalibaba://CouponChooseProducts): "select all" counts the server total, and the choice comes back to restore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CouponChooseProductsActivityTest {

    @Test
    public void selectAllReturnsTheServerTotalAndTheRowsReopenAsTheyWere() {
        // A plain Activity acts as the caller, so the router's startActivity is recorded on its
        // shadow and can be read back.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://CouponChooseProducts");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(CouponChooseProductsActivity.class.getName(), sent.getComponent().getClassName());
        CouponChooseProductsActivity page = Robolectric.buildActivity(CouponChooseProductsActivity.class, sent).setup().get();

        // The response reports 30 products on the server but carries only 2 rows, which separates
        // the server total from the rows loaded.
        page.onRequestCouponProducts(JSON.parseObject("{\"entity\":{\"totalProduct\":30,\"productList\":"
                + "[{\"productId\":11,\"subject\":\"Lamp\"},{\"productId\":12,\"subject\":\"Bulb\"}]}}",
                GetMarketingProductListResponse.class));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.coupon_choose_products_rve)).getAdapter().getItemCount());
        // Selecting menu_coupon switches the page to select-all. It must come after the response
        // so there is a total to count.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_coupon));
        // The result is delivered on back, not on the menu action, so back must be pressed before
        // the result is read.
        page.onBackPressed();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        CouponProductInfo chosen = (CouponProductInfo) Shadows.shadowOf(page).getResultIntent().getSerializableExtra("data");
        assertTrue(chosen.isAllReadySelected);
        // checkedNumber is 30, the server totalProduct, not the 2 loaded rows. With everything
        // selected, no individual ids are listed, so productIdList is "".
        assertEquals(30, chosen.checkedNumber);
        assertEquals("", chosen.productIdList);

        CouponChooseProductsActivity again = Robolectric.buildActivity(CouponChooseProductsActivity.class,
                CouponChooseProductsActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), chosen)).setup().get();
        // No response is fed to the reopened page, yet it has 2 rows, so the returned info itself
        // must carry the loaded rows back in.
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.coupon_choose_products_rve)).getAdapter().getItemCount());
    }
}
