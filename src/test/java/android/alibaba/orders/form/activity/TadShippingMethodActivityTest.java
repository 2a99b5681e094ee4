/*
 * Robolectric test of the shipping-method page, built directly from an intent. The intent carries
 * the carrier list, dispatch location, shipment and product unit under the page's extra keys. The
 * test checks the header texts made from the shipment and location. It then taps a carrier through
 * onItemClick and reads the picked carrier back from the result intent.
 */
package android.alibaba.orders.form.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.orders.R;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shipping method page that the order form opens: the package's weight, size and origin head the carriers, and a tapped carrier is the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TadShippingMethodActivityTest {

    /**
     * Sets only the company name, which is enough to tell which carrier comes back.
     */
    private static TadOrderFormInfo.Express express(String name) {
        TadOrderFormInfo.Express express = new TadOrderFormInfo.Express();
        express.logisticCompanyName = name;
        return express;
    }

    /**
     * Reads the text of the view found by id; a cast failure follows if it is not a TextView.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePackageAndReturnsTheTappedCarrier() {
        TadOrderFormInfo.ProductShipment shipment = new TadOrderFormInfo.ProductShipment();
        // Weight and size are strings; the page adds " KG" and " cm" to them, as checked below.
        shipment.weight = "2.5";
        shipment.size = "10x10x10";
        // The shipment date holds a count of days, which goes into the out-days text.
        shipment.shipmentDate = "7";
        ArrayList<TadOrderFormInfo.Express> carriers = new ArrayList<>();
        carriers.add(express("DHL"));
        carriers.add(express("UPS"));
        // The carriers go in as a parcelable list, and the shipment goes in through putExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TadShippingMethodActivity.class)
                .putParcelableArrayListExtra("_name_shipping_express_list", carriers)
                .putExtra("_name_dispatch_location", "China")
                .putExtra("_name_shipment", shipment)
                .putExtra("_name_product_unit", "Piece");
        TadShippingMethodActivity page = Robolectric.buildActivity(TadShippingMethodActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.wholesale_shipping), page.getSupportActionBar().getTitle().toString());
        assertEquals("2.5 KG", text(page, R.id.view_shipping_package_weight_tv));
        assertEquals("10x10x10 cm", text(page, R.id.view_shipping_package_size_tv));
        // The location and out-days strings hold {location} and {days} placeholders; the expected
        // text fills them in the same way.
        assertEquals(page.getString(R.string.wholesale_place_order_shipping_method_location).replace("{location}", "China"),
                text(page, R.id.view_shipping_package_ship_from_tv));
        assertEquals(page.getString(R.string.wholesale_place_order_shipping_method_out_days).replace("{days}", "7"),
                text(page, R.id.view_shipping_package_status_tv));

        // Position 1 is UPS, the second carrier added.
        page.onItemClick(null, 1);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The picked carrier comes back as a parcelable under "_name_shipping_express".
        TadOrderFormInfo.Express picked = shadowOf(page).getResultIntent().getParcelableExtra("_name_shipping_express");
        assertEquals("UPS", picked.logisticCompanyName);
    }
}
