/*
 * Opens the result page with the rfq id, info text and success flag extras, then checks the
 * message, the title and the link back to the market. The message and link sit among the rows of a
 * list, so the list is measured and laid out by hand before its rows are searched. Clicking the
 * link must start the market page with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The result of a sent quote, opened as the quote preview opens it: its message, and a way back to the RFQ market. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteResultActivityTest {

    @Test
    public void showsTheMessageAndLeadsBackToTheMarket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuoteResultActivity.class)
                .putExtra("_tag_rfq_id", "8801").putExtra("_tag_info", "Your quotation was sent").putExtra("_tag_successed", true);
        RFQQuoteResultActivity page = Robolectric.buildActivity(RFQQuoteResultActivity.class, intent).setup().get();
        // Runs whatever the page posted to the main looper during setup before any view is read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page layout repeats the header's and footer's ids, so the list's own header and footer are looked up.
        TextView info = (TextView) inList(page, R.id.rfq_quote_result_info);
        View market = inList(page, R.id.rfq_quote_result_goto_ali_channel);
        assertEquals("Your quotation was sent", info.getText().toString());
        assertEquals(page.getString(R.string.rfq_quote_title), page.getSupportActionBar().getTitle().toString());

        market.performClick();

        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQMainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP is checked as a single bit, since other flags may be set too.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static View inList(RFQQuoteResultActivity page, int id) {
        ViewGroup list = page.findViewById(R.id.rfq_quote_result_rcv_recommend_rfq);
        // A fixed exact size of 1080 by 2000 is measured and laid out so the list attaches its
        // rows before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            // Only a TextView holding text, or another view with a click listener, counts as the
            // match.
            if (found != null && (found instanceof TextView ? ((TextView) found).length() > 0 : found.hasOnClickListeners())) {
                return found;
            }
        }
        // Reaching here means no row held a filled match, which fails the calling test.
        throw new AssertionError("not in the list: " + id);
    }
}
