/*
 * Fills every field of the shared quote, opens the preview with an encrypted RFQ id extra, and
 * compares each shown text with the model. The price and quantity rows join the chosen quantity
 * unit, and the payment row shows the entry picked by index; teardown clears the singleton so no
 * other test sees these values.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The quote preview, opened as the quote form opens it: the quote as filled in, price and quantity per the chosen unit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuotePreviewActivityTest {

    @After
    public void clean() {
        RFQQuoteModel.clean();
    }

    @Test
    public void showsTheQuoteAsFilledIn() {
        RFQQuoteModel model = RFQQuoteModel.getInstance();
        model.setName("LED panel");
        model.setTerms("FOB");
        model.setPort("Ningbo");
        // The currency is joined to the price with one space: "US$" and "12.5" give "US$
        // 12.5/Pieces".
        model.setCurrency("US$");
        model.setUnitPrice("12.5");
        model.setBaseQuantity("500");
        model.setQuantityUnits(new String[] {"Pieces", "Sets"});
        // Index 0 selects Pieces, the unit suffix of both the price and the quantity rows.
        model.setQuantityUnitIndex(0);
        model.setPayments(new String[] {"T/T", "L/C"});
        // Index 1 picks L/C, so the payment row is checked against the index, not the first entry.
        model.setPaymentIndex(1);
        model.setMessageToBuyer("Samples ready");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuotePreviewActivity.class).putExtra("rfqEncryId", "e77");

        RFQQuotePreviewActivity page = Robolectric.buildActivity(RFQQuotePreviewActivity.class, intent).setup().get();

        assertEquals("LED panel", text(page, R.id.rfq_quote_preview_name));
        assertEquals("FOB", text(page, R.id.rfq_quote_shipment_terms));
        assertEquals("Ningbo", text(page, R.id.rfq_quote_port));
        assertEquals("US$ 12.5/Pieces", text(page, R.id.rfq_quote_fob_unit_price));
        assertEquals("500/Pieces", text(page, R.id.rfq_quote_quantity));
        assertEquals("L/C", text(page, R.id.rfq_quote_payment_method));
        assertEquals("Samples ready", text(page, R.id.rfq_quote_preview_message_to_buyer));
    }

    /**
     * Each checked view is a TextView, read as a plain string.
     */
    private static String text(RFQQuotePreviewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
