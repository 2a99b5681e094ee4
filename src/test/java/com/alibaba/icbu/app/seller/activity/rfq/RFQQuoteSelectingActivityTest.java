/*
 * Opens the single-choice list with an action extra and checks it against the quote singleton. For
 * the unit list, the entries and the current index come from the model, the current row alone
 * carries a right-hand drawable, and a tapped row's index is written back to the model before the
 * page finishes. An action the page does not know makes it finish at once; teardown clears the
 * singleton.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The single-choice list of the quote form, opened as the quote form opens it for the quantity unit: marks the current one and keeps the tapped one in the quote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteSelectingActivityTest {

    @After
    public void dropTheQuote() {
        RFQQuoteModel.clean();
    }

    private static RFQQuoteSelectingActivity open(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuoteSelectingActivity.class);
        // The action extra chooses which list is shown; SELECT_PIECE means quantity units.
        intent.putExtra("_TAG_ACTION", action);
        return Robolectric.buildActivity(RFQQuoteSelectingActivity.class, intent).setup().get();
    }

    @Test
    public void marksTheCurrentUnitAndKeepsTheTappedOne() {
        RFQQuoteModel.getInstance().setQuantityUnits(new String[] {"Pieces", "Tons", "Sets"});
        RFQQuoteModel.getInstance().setQuantityUnitIndex(1);

        RFQQuoteSelectingActivity page = open(RFQQuoteSelectingActivity.SELECT_PIECE);
        assertEquals(page.getString(R.string.rfq_quote_unit), page.getSupportActionBar().getTitle().toString());
        ListView list = page.findViewById(R.id.rfq_quote_selecting_list);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are built straight from the adapter; position 1 is the current unit, Tons.
        TextView current = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("Tons", current.getText().toString());
        // Index 2 of the compound drawables is the right-hand one, set only on the current row.
        assertNotNull(current.getCompoundDrawables()[2]);
        assertNull(((TextView) list.getAdapter().getView(0, null, list)).getCompoundDrawables()[2]);

        // Tapping position 2, Sets, stores index 2 in the model and closes the list.
        Shadows.shadowOf(list).performItemClick(2);

        assertEquals(2, RFQQuoteModel.getInstance().getQuantityUnitIndex());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnknownListClosesAtOnce() {
        // "_NONE" is no known action, so the page finishes during setup.
        assertTrue(open("_NONE").isFinishing());
    }
}
