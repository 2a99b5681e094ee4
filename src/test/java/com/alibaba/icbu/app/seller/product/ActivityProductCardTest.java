/*
 * Opens the older product card preview straight from an intent, then checks what it shows and what
 * it hands back. A shared helper builds each page with the same chat ids and page marker; only the
 * product differs, so each test sets just the product fields it needs. One test fills in a price
 * and sends the card. The other leaves the price unset and checks that the price line is hidden.
 */
package com.alibaba.icbu.app.seller.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The older product card preview, opened with the extras the older picker puts for a tapped product: shows it, and sending returns it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ActivityProductCardTest {

    /**
     * Builds and fully sets up the page. The product travels as a serializable extra, and the
     * result carries that extra back later.
     */
    private static ActivityProductCard open(ProductSelectProductInfor product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductCard.class)
                .putExtra("_self_id", "enaliintseller1").putExtra("_target_id", "enaliintbuyer1")
                .putExtra("_NAME_CARD_CONTENT", product).putExtra("_from_page", 0);
        return Robolectric.buildActivity(ActivityProductCard.class, intent).setup().get();
    }

    @Test
    public void showsTheProductAndSendingReturnsIt() {
        ProductSelectProductInfor product = new ProductSelectProductInfor();
        product.product_long_id = 7013L;
        product.product_name = "Desk lamp";
        // The price line shows only the part before the slash, so "US $3-4/Piece" is expected as
        // "US $3-4".
        product.fob = "US $3-4/Piece";
        ActivityProductCard page = open(product);
        assertEquals(page.getString(R.string.hermes_product_card_preview_title), page.getSupportActionBar().getTitle().toString());
        assertEquals("Desk lamp", ((TextView) page.findViewById(R.id.id_product_item_product_name)).getText().toString());
        assertEquals("US $3-4", ((TextView) page.findViewById(R.id.id_product_item_product_fob)).getText().toString());

        // Sending sets the result and finishes the page.
        page.findViewById(R.id.id_business_card_send).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent result = Shadows.shadowOf(page).getResultIntent();
        // The long id 7013 comes back as the string "7013", not as a long extra.
        assertEquals("7013", result.getStringExtra("productId"));
        assertEquals("Desk lamp", ((ProductSelectProductInfor) result.getSerializableExtra("productInfo")).product_name);
    }

    @Test
    public void aProductWithoutPriceHidesThePriceLine() {
        ProductSelectProductInfor product = new ProductSelectProductInfor();
        product.product_long_id = 7014L;
        // No fob is set, so that field stays null. The page is expected to hide the price line
        // rather than show an empty one.
        product.product_name = "Floor lamp";

        ActivityProductCard page = open(product);

        assertEquals(View.GONE, page.findViewById(R.id.id_product_item_product_fob).getVisibility());
    }
}
