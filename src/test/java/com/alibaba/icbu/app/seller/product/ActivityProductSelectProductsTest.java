/*
 * Opens the older group product list with a group and the chat's ids, and checks its title. It
 * then feeds the page results as if a card page it opened had returned. A cancelled result with no
 * data leaves the page open. Only an OK result closes it and forwards the product id.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The products of one group in the older picker, opened from the intent its own code reads (the group and the chat's ids): titled with the group, passes only a picked card back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductSelectProductsTest {

    @Test
    public void titledWithTheGroupAndPassesOnlyAPickedCardBack() {
        ProductSelectGroupInfor group = new ProductSelectGroupInfor();
        group.groupId = 31L;
        group.groupName = "Lamps";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductSelectProducts.class)
                .putExtra(ActivityProductSelectProducts.INTENT_PRODUCT_INFOR_PARAM, group)
                .putExtra("_self_id", "s1").putExtra("_target_id", "t1");
        ActivityProductSelectProducts page = Robolectric.buildActivity(ActivityProductSelectProducts.class, intent).setup().get();
        // The title is taken from the group's name (Lamps here), not from a fixed string.
        assertEquals("Lamps", page.getSupportActionBar().getTitle().toString());

        // A cancel with null data must neither crash the page nor close it.
        page.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());

        // The OK result carries only a product id, 6012. That id is expected back unchanged in the
        // page's own result.
        page.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("productId", "6012"));
        assertTrue(page.isFinishing());
        assertEquals("6012", Shadows.shadowOf(page).getResultIntent().getStringExtra("productId"));
    }
}
