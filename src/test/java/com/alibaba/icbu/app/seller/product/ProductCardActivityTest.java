/*
 * Follows the product card preview from the route call that opens it to the result it sends back.
 * A plain host activity calls the route with the chat ids, the send button text and the product.
 * The test reads the started intent off the host, checks its target and request code, builds the
 * page from it and reads the filled views. Pressing send has to finish the page with the product
 * id and the product itself in the result.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The product card preview (enalibaba://po_product_card), opened as the product list opens it for a chosen product. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProductCardActivityTest {

    @Test
    public void showsTheChosenProductAndSendsItBack() {
        ProductSelectProductInfor product = new ProductSelectProductInfor();
        product.product_long_id = 6012L;
        product.product_name = "LED lamp";
        product.fob = "US $1-2/Piece";
        // A bare host activity is enough, since the route only needs something to start the page
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent card = new Intent().putExtra("_self_id", "enaliintseller1").putExtra("_target_id", "enaliintbuyer1")
                .putExtra("sendText", "Send it").putExtra("_NAME_CARD_CONTENT", product).putExtra("_from_page", 0);
        AliSourcingSellerRouteImpl.getInstance().jump2ProductCard(from, card);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ProductCardActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The route starts the page for a result with request code 1.
        assertEquals(1, sent.requestCode);

        ProductCardActivity page = Robolectric.buildActivity(ProductCardActivity.class, sent.intent).setup().get();
        // Runs whatever the page posted to the main thread during setup, before its views are
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LED lamp", ((TextView) page.findViewById(R.id.id_product_item_product_name)).getText().toString());
        TextView fob = page.findViewById(R.id.id_product_item_product_fob);
        assertEquals(View.VISIBLE, fob.getVisibility());
        // Only the part before the slash is shown, so "US $1-2/Piece" becomes "US $1-2".
        assertEquals("US $1-2", fob.getText().toString());
        Button send = page.findViewById(R.id.id_business_card_send);
        // The button label comes from the sendText extra passed through the route.
        assertEquals("Send it", send.getText().toString());

        send.performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // The long id 6012 comes back as a string extra.
        assertEquals("6012", result.getStringExtra("productId"));
        assertEquals("LED lamp", ((ProductSelectProductInfor) result.getSerializableExtra("productInfo")).product_name);
    }
}
