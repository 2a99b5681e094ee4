/*
 * Opens ShippingTermsActivity with a plain intent and checks its title and that the list has one
 * row for each entry of shipping_terms_array. It then taps the third row and checks that the page
 * finishes with RESULT_OK and returns that term under the extra "terms".
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The shipping-term picker, opened for a result as the quote form opens it: lists the terms and returns the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ShippingTermsActivityTest {

    @Test
    public void listsTheTermsAndReturnsTheTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShippingTermsActivity.class);
        ShippingTermsActivity page = Robolectric.buildActivity(ShippingTermsActivity.class, intent).setup().get();
        // The title is the rfq_quote_unit_price string, not a label about terms.
        assertEquals(page.getString(R.string.rfq_quote_unit_price), page.getSupportActionBar().getTitle().toString());

        ListView list = page.findViewById(R.id.shipping_terms_lv);
        String[] terms = page.getResources().getStringArray(R.array.shipping_terms_array);
        // The row count is compared with the array resource, so adding or removing terms does not
        // break this check.
        assertEquals(terms.length, list.getAdapter().getCount());
        // Index 2 holds "CIF" in the array; if the array order changes, this index and the tapped
        // row below must change together.
        assertEquals("CIF", list.getAdapter().getItem(2));

        Shadows.shadowOf(list).performItemClick(2);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        // The chosen term is returned under the literal extra name "terms".
        assertEquals("CIF", Shadows.shadowOf(page).getResultIntent().getStringExtra("terms"));
    }
}
