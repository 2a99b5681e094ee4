/*
 * Opens the group product list the way the picker does, through FlowUtil with the chat ids, the
 * picker's request code and a group, and then plays back a card result. The test reads the intent
 * FlowUtil started on the host, builds the page from it and checks the title. An OK result with
 * the picker's request code is then handed straight to onActivityResult. The page has to finish
 * and forward the same product id.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectGroupInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The products of one group, opened as the product picker opens it: titled with the group, and a card sent further on comes back through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductSelectProductsActivityTest {

    @Test
    public void titledWithTheGroupAndPassesTheSentCardBack() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        ProductSelectGroupInfor group = new ProductSelectGroupInfor();
        group.groupId = 31L;
        group.groupName = "Lamps";
        // The ids ride on the intent passed in, while the group goes as its own argument.
        FlowUtil.launchProductSelectProductsPage(picker, new Intent().putExtra("_self_id", "s1").putExtra("_target_id", "t1"),
                ProductSelectActivity.REQUEST_CODE, group);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ProductSelectProductsActivity.class.getName(), sent.intent.getComponent().getClassName());

        ProductSelectProductsActivity page = Robolectric.buildActivity(ProductSelectProductsActivity.class, sent.intent).setup().get();
        // The title comes from the group name.
        assertEquals("Lamps", page.getSupportActionBar().getTitle().toString());

        Intent card = new Intent().putExtra("productId", "6012");
        // Called directly rather than through receiveResult, so no matching started intent is
        // needed for this result.
        page.onActivityResult(ProductSelectActivity.REQUEST_CODE, Activity.RESULT_OK, card);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("6012", Shadows.shadowOf(page).getResultIntent().getStringExtra("productId"));
    }
}
