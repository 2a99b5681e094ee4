/*
 * Drives the quote form against a shared quote singleton that each test's setup fills and teardown
 * clears. Every test opens the form with the template flag set, then acts on its views: the done
 * button with an over-precise price, the terms and unit pickers whose results are fed back by
 * hand, the valid-date dialog, and the port field's input filter. Results are read back both from
 * the views and from the shared quote, so the form is checked as reading and writing the same
 * model.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The quote form, opened as the product picker opens it from a template: shows the quote the RFQ detail prepared, refuses an incomplete quote, takes an English port, and the picked term, unit and valid date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteActivityTest {

    /** The RFQ detail fills the shared quote when quoting is allowed; the picker adds the product. */
    @Before
    public void prepareTheQuote() {
        // The model is a process-wide singleton, so these values are what the form reads when
        // open() creates it; they must be set before the activity is built.
        RFQQuoteModel model = RFQQuoteModel.getInstance();
        model.setQuantityUnits(new String[] {"Pieces", "Tons"});
        model.setQuantityUnitIndex(0);
        model.setPayments(new String[] {"T/T", "L/C"});
        model.setPaymentIndex(0);
        // The currency carries a trailing space, yet the label assertion below expects plain "USD"
        // after " : ", so that space must not reach the label.
        model.setCurrency("USD ");
        model.setRFQId(4401L);
        model.setTopic("Need LED lamps");
        model.setName("LED lamp 9W");
        model.setDetail("Warm white");
    }

    @After
    public void dropTheQuote() {
        // Every test reuses the same model instance, so clearing it keeps one test's quote from
        // leaking into the next.
        RFQQuoteModel.clean();
    }

    private static RFQQuoteActivity open() {
        // setup() runs create, start and resume, so the views are already filled from the model
        // when the page is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuoteActivity.class).putExtra("FROM_TEMPLATE", true);
        return Robolectric.buildActivity(RFQQuoteActivity.class, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        // Works for any TextView, EditText fields included, and returns their text as a plain
        // string.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePreparedQuoteAndRefusesAnIncompleteOne() {
        RFQQuoteActivity page = open();
        assertEquals(page.getString(R.string.rfq_quote_title), page.getSupportActionBar().getTitle().toString());
        assertEquals("Need LED lamps", text(page, R.id.rfq_quote_topic));
        assertEquals("LED lamp 9W", text(page, R.id.rfq_quote_production_detail));
        assertEquals("Pieces", text(page, R.id.rfq_quote_pieces));
        assertEquals("T/T", text(page, R.id.rfq_quote_payment_method));
        assertEquals(page.getString(R.string.rfq_quote_fob_unit_price) + " : USD", text(page, R.id.rfq_quote_fob_unit_price_label));

        ((EditText) page.findViewById(R.id.rfq_quote_fob_unit_price)).setText("12.3456");
        // The price has four decimal places and port, quantity and valid date are empty, so
        // submitting must stop here and show each tip; the product-detail tip stays gone because
        // setup gave the quote a name and detail.
        page.findViewById(R.id.rfq_quote_done).performClick();

        // No next started activity means the form did not move on.
        assertNull(Shadows.shadowOf(page).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_quote_port_tip).getVisibility());
        // The price tip holds the maximum-decimals message, so 12.3456 is refused for its
        // precision, not for being empty.
        assertEquals(page.getString(R.string.rfq_quote_max_price_decimal), text(page, R.id.rfq_quote_fob_unit_price_tip));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_quote_quantity_tip).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_quote_valid_date_tip).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rfq_quote_production_detail_tip).getVisibility());
    }

    @Test
    public void takesThePickedTermAndUnit() {
        RFQQuoteActivity page = open();

        page.findViewById(R.id.rfq_quote_shipment_terms).performClick();
        // The picker is started for a result, and this recorded intent is the one receiveResult
        // must be matched against.
        ShadowActivity.IntentForResult terms = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ShippingTermsActivity.class.getName(), terms.intent.getComponent().getClassName());
        // The terms picker's answer is simulated by handing back an intent with a "terms" extra.
        Shadows.shadowOf(page).receiveResult(terms.intent, Activity.RESULT_OK, new Intent().putExtra("terms", "CIF"));
        assertEquals("CIF", text(page, R.id.rfq_quote_shipment_terms));
        assertEquals("CIF", RFQQuoteModel.getInstance().getTerms());
        // Only the suffix is checked, so the label's leading text is left unpinned after the term
        // changes.
        assertTrue(text(page, R.id.rfq_quote_fob_unit_price_label).endsWith(" : USD"));

        page.findViewById(R.id.rfq_quote_pieces).performClick();
        ShadowActivity.IntentForResult units = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RFQQuoteSelectingActivity.class.getName(), units.intent.getComponent().getClassName());
        assertEquals(RFQQuoteSelectingActivity.SELECT_PIECE, units.intent.getStringExtra(RFQQuoteSelectingActivity.ACTION));
        // The unit picker writes the chosen index straight into the shared model, so the test does
        // the same before returning.
        RFQQuoteModel.getInstance().setQuantityUnitIndex(1);
        // Even a cancelled result with no data makes the form reread the unit from the model:
        // index 1 of {Pieces, Tons} gives Tons in both the unit field and the quantity label.
        Shadows.shadowOf(page).receiveResult(units.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Tons", text(page, R.id.rfq_quote_pieces));
        assertEquals("Tons", text(page, R.id.rfq_quote_piece_label));
    }

    @Test
    public void theValidDateIsPickedFromAWeekAheadOn() {
        RFQQuoteActivity page = open();
        page.findViewById(R.id.rfq_quote_valid_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.rfq_quote_datepicker);
        Calendar earliest = Calendar.getInstance();
        // The earliest date is now plus 7 × 24 × 3600 × 1000 ms, seven days, and the picker opens
        // on that day.
        earliest.setTimeInMillis(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        assertEquals(earliest.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());

        // A date in 2000 is pulled up to the minimum, so the year reads back as the earliest year.
        picker.updateDate(2000, 0, 1);
        assertEquals(earliest.get(Calendar.YEAR), picker.getYear());
        // Months are zero-based here, so 2 is March, a year after the earliest year.
        picker.updateDate(earliest.get(Calendar.YEAR) + 1, 2, 9);
        dialog.findViewById(R.id.rfq_quote_yes).performClick();

        // The shown date uses a one-based month with no zero padding, so March 9 becomes
        // "<year>-3-9".
        String date = (earliest.get(Calendar.YEAR) + 1) + "-3-9";
        assertEquals(date, text(page, R.id.rfq_quote_valid_date));
        assertEquals(date, RFQQuoteModel.getInstance().getValidDate());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePortTakesEnglishUpToSixtyFourLetters() {
        RFQQuoteActivity page = open();
        EditText port = page.findViewById(R.id.rfq_quote_port);

        // A letter outside English makes the filter drop the whole text and show the English-only
        // toast.
        port.setText("Hambürg");
        assertEquals("", port.getText().toString());
        assertEquals(page.getString(R.string.rfq_quote_inputting_english_tip), ShadowToast.getTextOfLatestToast());

        // Seventy letters are cut to 64, and the size toast is shown.
        port.setText("N".repeat(70));
        assertEquals(64, port.getText().length());
        assertEquals(page.getString(R.string.rfq_quote_port_max_size_tip), ShadowToast.getTextOfLatestToast());
    }
}
