/*
 * Builds the message page from an intent whose extra_data bundle holds a trade number, an update
 * time and percent-encoded content, then reads back the labels. The helper text is shared by both
 * tests to read a TextView as a string. The second bundle has no updateTime key, so the page must
 * open without it and still show the order number and the decoded content.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The trade assurance message page shows the order number, the date and the decoded status of its "extra_data"; a message without an update time opens as well. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TradeAssuranceMessageActivityTest {

    @Test
    public void showsTheOrderItsDateAndTheDecodedStatus() {
        // An epoch time in milliseconds, passed as a decimal string just like tradeNo and content.
        long time = 1_700_000_000_000L;
        Bundle data = new Bundle();
        data.putString("tradeNo", "TA8811");
        data.putString("updateTime", String.valueOf(time));
        // This is URL encoding: %20 decodes to a space and %26 to an ampersand, which gives
        // "Payment received & confirmed".
        data.putString("content", "Payment%20received%20%26%20confirmed");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAssuranceMessageActivity.class)
                .putExtra("extra_data", data);

        TradeAssuranceMessageActivity page =
                Robolectric.buildActivity(TradeAssuranceMessageActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.trade_assurance_number, "TA8811"), text(page, R.id.order_num));
        // The expected date is formatted in the default time zone with the yyyy-MM-dd pattern, so
        // it matches only if the page formats the date the same way.
        assertEquals(page.getString(R.string.trade_assurance_date, new SimpleDateFormat("yyyy-MM-dd").format(new Date(time))),
                text(page, R.id.date));
        assertEquals("Payment received & confirmed", text(page, R.id.status_info));
    }

    @Test
    public void opensAMessageThatHasNoUpdateTime() {
        // No updateTime is put into this bundle, so the date label is not asserted; only the order
        // number and the decoded text must appear.
        Bundle data = new Bundle();
        data.putString("tradeNo", "TA8812");
        data.putString("content", "Order%20shipped");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAssuranceMessageActivity.class)
                .putExtra("extra_data", data);

        TradeAssuranceMessageActivity page =
                Robolectric.buildActivity(TradeAssuranceMessageActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.trade_assurance_number, "TA8812"), text(page, R.id.order_num));
        assertEquals("Order shipped", text(page, R.id.status_info));
    }

    /**
     * Reads the current text of the TextView with the given id as a plain string.
     */
    private static String text(TradeAssuranceMessageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
