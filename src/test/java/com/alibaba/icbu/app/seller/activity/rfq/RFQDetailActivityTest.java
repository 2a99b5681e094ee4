package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailFieldInfo;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuotationRecordEntity;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The RFQ detail, opened through its "rfqDetail" route and from the recommended list: takes the id from the link, keeps the page hidden when loading fails, shows an answer (quoting offered outside previews), and hands the row back to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQDetailActivityTest {

    @After
    public void dropTheQuote() {
        RFQQuoteModel.clean();
    }

    @Test
    public void theRouteOpensItForTheLinkedRfqAndAFailedLoadKeepsItHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router resolves the link and starts the activity from the application; that intent
        // is read back from the application's shadow and used to build the screen, so the extras
        // from the route reach it.
        Router.getInstance().getRouteApi().jumpPage(app, "enalibaba://rfqDetail?rfqId=123&rfqEncryId=e1&buyerMemberId=b1");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(RFQDetailActivity.class.getName(), intent.getComponent().getClassName());

        RFQDetailActivity page = Robolectric.buildActivity(RFQDetailActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.rfq_detail), page.getSupportActionBar().getTitle().toString());
        // Both the main container and the quote button start hidden and stay hidden until data
        // arrives.
        assertEquals(View.GONE, page.findViewById(R.id.main_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.quote_now).getVisibility());
        assertTrue(LocalGateway.await(() -> page.getString(R.string.rfq_error_response).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, page.findViewById(R.id.main_container).getVisibility());

        // With no data loaded, the quote record entry only shows the no-records toast.
        page.findViewById(R.id.quo_record_layout).performClick();
        assertEquals(page.getString(R.string.rfq_no_quo_record), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedFromTheListItHandsTheRowBackOnLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQDetailActivity.class)
                .putExtra("rfqId", 55L).putExtra("index", 3).putExtra("rfqEncryId", "e55");
        RFQDetailActivity page = Robolectric.buildActivity(RFQDetailActivity.class, intent).setup().get();

        // Leaving without any successful load still sets an OK result, with the id and index taken
        // from the opening intent.
        page.finish();

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        Intent back = Shadows.shadowOf(page).getResultIntent();
        assertEquals(55L, back.getLongExtra("rfqId", 0));
        assertEquals(3, back.getIntExtra("index", -1));
    }

    /**
     * Builds an answer with source language "es", so the translate view shows. "Payment" has a key
     * but no value, so only the Port row reaches the info table. One quotation record lets the
     * record entry open the list.
     */
    private static RFQDetailEntity answer() {
        RFQDetailEntity rfq = new RFQDetailEntity();
        rfq.subject = "Need LED lamps";
        rfq.description = "Warm white, 9W";
        rfq.status = "open";
        rfq.leftCount = 3;
        rfq.quantity = 500;
        rfq.quantityUnit = "Pieces";
        rfq.langSrc = "es";
        RFQDetailFieldInfo port = new RFQDetailFieldInfo();
        port.key = "Port";
        port.value = "Hamburg";
        RFQDetailFieldInfo halfFilled = new RFQDetailFieldInfo();
        halfFilled.key = "Payment";
        rfq.fieldInfo = new ArrayList<>(List.of(port, halfFilled));
        rfq.quotationRecords = new ArrayList<>(List.of(new RFQQuotationRecordEntity()));
        return rfq;
    }

    @Test
    public void anAnswerFillsThePageAndItsQuotesOpenTheRecord() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQDetailActivity.class)
                .putExtra("rfqId", 55L).putExtra("index", 3).putExtra("rfqEncryId", "e55");
        RFQDetailActivity page = Robolectric.buildActivity(RFQDetailActivity.class, intent).setup().get();
        // Waits for the real load to end in a toast before the answer is pushed in directly.
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));

        page.getRfqDetailDataSuccess(answer());

        assertEquals(View.VISIBLE, page.findViewById(R.id.main_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.quote_now).getVisibility());
        assertEquals("Need LED lamps", ((TextView) page.findViewById(R.id.rfq_detail_title)).getText().toString());
        // Quantity and unit are joined by one space: 500 and "Pieces" give "500 Pieces".
        assertEquals("500 Pieces", ((TextView) page.findViewById(R.id.rfq_qua_required_bottom)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_translate).getVisibility());
        // Of the two fields only Port gives a row; the Payment field without a value is left out.
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.rfq_info_table)).getChildCount());

        // With records present, the entry starts RFQQuoRecord with the RFQ subject as its title.
        page.findViewById(R.id.quo_record_layout).performClick();
        Intent record = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(RFQQuoRecord.class.getName(), record.getComponent().getClassName());
        assertEquals("Need LED lamps", record.getStringExtra("title"));
    }

    @Test
    public void aPreviewNeverOffersToQuote() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RFQDetailActivity.class)
                .putExtra("_PREVIEW", true).putExtra("rfqId", 56L).putExtra("rfqEncryId", "e56");
        RFQDetailActivity page = Robolectric.buildActivity(RFQDetailActivity.class, intent).setup().get();
        assertTrue(LocalGateway.await(() -> ShadowToast.getLatestToast() != null));
        RFQDetailEntity rfq = answer();
        // An English source means the translate view stays hidden.
        rfq.langSrc = "en";

        page.getRfqDetailDataSuccess(rfq);

        assertEquals(View.VISIBLE, page.findViewById(R.id.main_container).getVisibility());
        // The answer is shown, but a preview still keeps the quote button hidden.
        assertEquals(View.GONE, page.findViewById(R.id.quote_now).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rfq_translate).getVisibility());
    }
}
