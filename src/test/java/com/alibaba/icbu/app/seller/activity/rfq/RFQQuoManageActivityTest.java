/*
 * Opens the quote manager with an optional "type" extra, and open waits for the first list load to
 * end in a toast before it returns. The extra picks the checked tab: "tbd" checks
 * quo_verify_nopass, and no extra checks quo_verify_pass. Row actions are driven by passing
 * Messages to handleMessage, and server refusals by passing responses to getRfqQuoteListSuccess,
 * without going through the network.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.ocean.OceanServerResponse;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ListManageQuotation;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The quote manager, opened as the RFQ main page's "quotemgr" tab opens it: the asked tab is checked, a failed load says why, a refusal shows its reason, row actions open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQQuoManageActivityTest {

    /**
     * A null type leaves the extra out entirely, so the default tab can be tested.
     */
    private static RFQQuoManageActivity open(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQQuoManageActivity.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        RFQQuoManageActivity page = Robolectric.buildActivity(RFQQuoManageActivity.class, intent).setup().get();
        // Every caller gets a screen whose first load has ended; the result of await is asserted,
        // so a load that never ends fails the test here.
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));
        return page;
    }

    /**
     * Each tab is a CheckedTextView; any other view type fails the cast.
     */
    private static boolean checked(RFQQuoManageActivity page, int id) {
        return ((CheckedTextView) page.findViewById(id)).isChecked();
    }

    @Test
    public void theAskedTabIsCheckedAndAFailedLoadSaysWhy() throws Exception {
        RFQQuoManageActivity page = open("tbd");
        assertTrue(checked(page, R.id.quo_verify_nopass));
        assertFalse(checked(page, R.id.quo_verify_pass));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        // A failed load keeps the reason view hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rfq_auth).getVisibility());

        // Clearing the old toast means the await below passes only on a toast raised by the new
        // tab's load.
        ShadowToast.reset();
        page.findViewById(R.id.quo_verify).performClick();

        // Clicking quo_verify checks it and unchecks the tab that was checked before.
        assertTrue(checked(page, R.id.quo_verify));
        assertFalse(checked(page, R.id.quo_verify_nopass));
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));
    }

    @Test
    public void withoutATypeTheApprovedTabOpensAndRowActionsOpenTheirScreens() throws Exception {
        RFQQuoManageActivity page = open(null);
        assertTrue(checked(page, R.id.quo_verify_pass));

        // Message what 106 with a Long quote id starts the reject screen, passing that id as
        // extra_quote_id.
        page.handleMessage(Message.obtain(null, 106, 77L));
        Intent reject = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQQuoteRejectActivity.class.getName(), reject.getComponent().getClassName());
        assertEquals(77L, reject.getLongExtra("extra_quote_id", 0));

        // Message what 105 takes an Object array in this order: quote id, member id, then the
        // values sent as quoteEncryId and rfqEncryId. The details intent carries each of them
        // under its own extra, plus extra_type 101.
        page.handleMessage(Message.obtain(null, 105, new Object[] {5L, "buyer9", "qenc3", "renc5"}));
        Intent details = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQQuoteDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(101, details.getIntExtra("extra_type", 0));
        assertEquals(5L, details.getLongExtra("extra_quote_id", 0));
        assertEquals("buyer9", details.getStringExtra("extra_member_id"));
        assertEquals("qenc3", details.getStringExtra("quoteEncryId"));
        assertEquals("renc5", details.getStringExtra("rfqEncryId"));
    }

    @Test
    public void refusalsFromTheServerShowTheirReasonInPlaceOfTheList() throws Exception {
        RFQQuoManageActivity page = open("approved");
        TextView reason = page.findViewById(R.id.rfq_auth);

        OceanServerResponse<ListManageQuotation> noMatch = new OceanServerResponse<>();
        // Code 400 with error code "50000" replaces the list with the rfq_quo_no_match text and
        // hides quo_verify_list.
        noMatch.responseCode = 400;
        noMatch.error_code = "50000";
        page.getRfqQuoteListSuccess(noMatch);
        assertEquals(View.VISIBLE, reason.getVisibility());
        assertEquals(page.getString(R.string.rfq_quo_no_match), reason.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.quo_verify_list).getVisibility());

        OceanServerResponse<ListManageQuotation> noRight = new OceanServerResponse<>();
        noRight.responseCode = 403;
        noRight.error_code = "50012";
        // The tags in the error message are dropped on display: "Join <b>Gold</b> to quote" is
        // shown as "Join Gold to quote".
        noRight.error_message = "Join <b>Gold</b> to quote";
        page.getRfqQuoteListSuccess(noRight);
        assertEquals("Join Gold to quote", reason.getText().toString());
    }
}
