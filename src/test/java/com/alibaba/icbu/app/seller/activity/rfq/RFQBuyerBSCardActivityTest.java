/*
 * Launches RFQBuyerBSCardActivity with a JSON object string under "content" and checks that each
 * field lands in its own text view. The email view joins the address and emailConfirmState with a
 * newline. When companyName is absent the title falls back to fixed text.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The RFQ buyer's business card from stored content: type, country, contact, e-mail with its state, and the company name or a fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQBuyerBSCardActivityTest {

    private static RFQBuyerBSCardActivity open(String content) {
        return Robolectric.buildActivity(RFQBuyerBSCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQBuyerBSCardActivity.class).putExtra("content", content))
                .setup().get();
    }

    /**
     * Casts the found view to TextView. An id that is missing or is not a TextView fails here with
     * NullPointerException or ClassCastException.
     */
    private static String text(RFQBuyerBSCardActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredCard() {
        // The keys include spaces and mixed case, and they must match those the activity reads
        // exactly.
        RFQBuyerBSCardActivity page = open("{\"Business Type\":\"Retailer\",\"Country\":\"Sweden\",\"Contact Person\":\"Anna Berg\","
                + "\"Email\":\"anna@berg.example\",\"emailConfirmState\":\"Unconfirmed\",\"Tel\":\"+46 8 123\","
                + "\"companyName\":\"Berg Trading AB\"}");

        assertEquals("Retailer", text(page, R.id.bs_type));
        assertEquals("Sweden", text(page, R.id.bs_country));
        assertEquals("Anna Berg", text(page, R.id.bs_contact_person));
        // The address and its confirm state are joined with "\n". For example, address "x" with
        // state "Unconfirmed" shows as "x\nUnconfirmed".
        assertEquals("anna@berg.example\nUnconfirmed", text(page, R.id.bs_email));
        assertEquals("+46 8 123", text(page, R.id.bs_tel));
        assertEquals("Berg Trading AB", text(page, R.id.buyer_title));
        // main_container must be visible once the content parses.
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_container).getVisibility());
    }

    @Test
    public void withoutACompanyNameAFallbackIsShown() {
        // Only Country is given, so the title shows "No Company Name" instead of an empty string.
        assertEquals("No Company Name", text(open("{\"Country\":\"Sweden\"}"), R.id.buyer_title));
    }
}
