/*
 * Covers the quotation detail page's two entries and its product table. Opening by deep link goes
 * through the router, whose started intent is then used to build the page, which shows the review
 * tip and hides buyer actions; opening via getIntent with a buyer login id does the reverse and
 * lets the profile button start the profile page with that id. The table is fed by calling the
 * response callback directly, twice with the same answer, to show rows are rebuilt rather than
 * appended and valueless rows are dropped.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.api.response.entity.BaseKeyValueBean;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A quotation's detail: by route (enalibaba://quotationDetail) it is a quote under review; opened from a chat it is a passed quote whose buyer can be seen; its product info lists each row with a value once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoteDetailsActivityTest {

    @Test
    public void byRouteItIsAQuoteUnderReview() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // jumpPage records the started intent on the source activity's shadow instead of launching
        // it, so it can be read back next.
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://quotationDetail?quotationId=55");
        Intent sent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(RFQQuoteDetailsActivity.class.getName(), sent.getComponent().getClassName());

        // Building the page from the router's own intent checks that the route's query reaches the
        // page as extras it reads.
        RFQQuoteDetailsActivity page = Robolectric.buildActivity(RFQQuoteDetailsActivity.class, sent).setup().get();

        // Without a buyer id the buyer actions are hidden and the review tip shown.
        assertEquals(View.GONE, page.findViewById(R.id.buyer_action_zone).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_quote_tip).getVisibility());
    }

    @Test
    public void aPassedQuoteShowsItsBuyersProfile() {
        RFQQuoteDetailsActivity page = Robolectric.buildActivity(RFQQuoteDetailsActivity.class,
                RFQQuoteDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), 55L, "buyer01")).setup().get();
        // Given a buyer login id, the page hides the review tip and shows buyer actions.
        assertEquals(View.GONE, page.findViewById(R.id.rfq_quote_tip).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.buyer_action_zone).getVisibility());

        page.findViewById(R.id.btn_buyer_profile).performClick();

        Intent profile = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQBuyerProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The login id passed to getIntent is forwarded under the "login_id" extra.
        assertEquals("buyer01", profile.getStringExtra("login_id"));
    }

    /**
     * Builds one product row as a response would carry it; a null value marks a row with nothing
     * to show.
     */
    private static BaseKeyValueBean info(String name, String value) {
        BaseKeyValueBean row = new BaseKeyValueBean();
        row.setName(name);
        row.setValue(value);
        return row;
    }

    @Test
    public void productInfoSkipsAValuelessRowAndAnAnswerAgainListsEachRowOnce() {
        RFQQuoteDetailsActivity page = Robolectric.buildActivity(RFQQuoteDetailsActivity.class,
                RFQQuoteDetailsActivity.getIntent(RuntimeEnvironment.getApplication(), 55L, "buyer01")).setup().get();
        QuotationDetailEntity answer = new QuotationDetailEntity();
        answer.setProductDTO(Arrays.asList(info("Product", "LED lamp"), info("Price", null), info("Quantity", "500")));

        // Called twice with the same answer, the table must hold 2 rows, not 4, so each call
        // replaces the earlier rows.
        page.onRequestFindQuotationByQuoteId(answer);
        page.onRequestFindQuotationByQuoteId(answer);

        TableLayout rows = page.findViewById(R.id.quote_base_info);
        // Of three rows, Price has a null value, so only Product and Quantity remain, in input
        // order.
        assertEquals(2, rows.getChildCount());
        assertEquals("LED lamp", ((TextView) rows.getChildAt(0).findViewById(R.id.value)).getText().toString());
        assertEquals("500", ((TextView) rows.getChildAt(1).findViewById(R.id.value)).getText().toString());
    }
}
