/*
 * Checks the editor for the quote's product name and detail, which reads from and writes to the
 * shared quote singleton. The test fills the model first, opens the editor in detail mode, edits
 * both fields, checks the remaining-count label, then saves through the menu handler and reads the
 * model back; teardown clears the singleton.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.fakes.RoboMenuItem;

/** The quote form's product name and detail editor: it shows the quote's text, counts what is left, and saves into the quote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteInputtingActivityTest {

    @After
    public void clean() {
        RFQQuoteModel.clean();
    }

    @Test
    public void editsTheNameAndDetailOfTheQuote() {
        // The values must be in the model before the editor is created, since it reads them during
        // setup.
        RFQQuoteModel.getInstance().setName("LED lamp");
        RFQQuoteModel.getInstance().setDetail("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuoteInputtingActivity.class)
                .putExtra(RFQQuoteInputtingActivity.ACTION, RFQQuoteInputtingActivity.INPUT_DETAIL);
        RFQQuoteInputtingActivity page = Robolectric.buildActivity(RFQQuoteInputtingActivity.class, intent).setup().get();
        EditText name = page.findViewById(R.id.rfq_quote_detail_inputting_name);
        EditText detail = page.findViewById(R.id.rfq_quote_detail_inputting_content);
        assertEquals("LED lamp", name.getText().toString());

        name.setText("LED panel");
        detail.setText("Aluminium frame");
        // The name allows 128 characters; "LED panel" has 9, so 119 remain, followed by the remain
        // suffix string.
        assertEquals((128 - 9) + page.getString(R.string.rfq_quote_inputting_remain),
                ((TextView) page.findViewById(R.id.rfq_quote_detail_inputting_name_remain)).getText().toString());
        // A fake menu item calls the handler directly; saving writes both fields into the model
        // and finishes the page.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));

        assertEquals("LED panel", RFQQuoteModel.getInstance().getName());
        assertEquals("Aluminium frame", RFQQuoteModel.getInstance().getDetail());
        assertTrue(page.isFinishing());
    }
}
