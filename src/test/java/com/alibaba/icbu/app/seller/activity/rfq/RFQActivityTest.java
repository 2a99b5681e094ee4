/*
 * Each test opens RFQActivity in touch mode and waits until the first list load fails and hides
 * the list. It then feeds results by calling getRFQListSuccess and getRFQListError directly.
 * pageOf builds an RFQEntity whose rows have ids counting up from 500 and encrypted ids "enc0",
 * "enc1" and so on. A tapped row's detail intent can then be matched to a known row. The @After
 * hook switches touch mode back off afterwards.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.icbu.app.seller.R;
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
import org.robolectric.shadows.ShadowActivity;

/** The recommended-RFQ list, opened as the RFQ main page's "myrfq" tab opens it: a failed load shows the empty view, a loaded page lists the RFQs and a tapped one opens its detail, a failed refresh keeps the loaded rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class RFQActivityTest {

    @After
    public void leaveTouchMode() {
        // Touch mode is held by the shared instrumentation, not by the activity. Leaving it on
        // would change how views behave in later tests.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Opened on a touch screen, as the phone shows it. */
    private static RFQActivity openAfterTheFirstLoadFailed() throws Exception {
        // Set before the activity is built so its views are created already in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        RFQActivity page = Robolectric.buildActivity(RFQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFQActivity.class)).setup().get();
        View list = page.findViewById(R.id.tab_list);
        // The first load finishes off the main flow, so the test polls with LocalGateway.await
        // until the list view is GONE. Every test therefore starts from the failed-load state.
        assertTrue(LocalGateway.await(() -> list.getVisibility() == View.GONE));
        return page;
    }

    private static RFQEntity pageOf(String... subjects) {
        List<RFQRequestList> rows = new ArrayList<>();
        for (int i = 0; i < subjects.length; i++) {
            RFQRequestList row = new RFQRequestList();
            // Ids start at 500, so row index 1 gets id 501, which the detail intent is checked
            // against.
            row.setId(500 + i);
            row.setSubject(subjects[i]);
            row.setRfqEncryId("enc" + i);
            rows.add(row);
        }
        RFQEntity entity = new RFQEntity();
        entity.setRequestList(rows);
        return entity;
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewInPlaceOfTheList() throws Exception {
        RFQActivity page = openAfterTheFirstLoadFailed();
        assertEquals(View.GONE, page.findViewById(R.id.rfq_auth).getVisibility());
        TextView empty = page.findViewById(R.id.no_message_content);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rfq_no_message).getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // On a failed load the empty view shows the rfq_my_system_recommond text, and the auth
        // view stays hidden.
        assertEquals(page.getString(R.string.rfq_my_system_recommond), empty.getText().toString());
    }

    @Test
    public void aLoadedPageListsTheRfqsAndATappedOneOpensItsDetail() throws Exception {
        RFQActivity page = openAfterTheFirstLoadFailed();

        page.getRFQListSuccess(pageOf("LED lamps", "Solar panels"));

        ListView list = page.findViewById(R.id.tab_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rfq_no_message).getVisibility());
        // The adapter count includes header and footer views. Subtracting both leaves just the
        // data rows, 2 here.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // Position 2 lands on data index 1 because one header view comes first: 2 − 1 = 1. That
        // row has id 500 + 1 = 501 and encrypted id "enc1", as the assertions below expect.
        Shadows.shadowOf(list).performItemClick(2);
        ShadowActivity.IntentForResult detail = Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RFQDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The detail page is started for a result with RESULT_UPDATE_RFQ_STATUS as the request
        // code. The extras carry the row's id, its index in the data and its encrypted id.
        assertEquals(RFQActivity.RESULT_UPDATE_RFQ_STATUS, detail.requestCode);
        assertEquals(501L, detail.intent.getLongExtra("rfqId", 0));
        assertEquals(1, detail.intent.getIntExtra("index", -1));
        assertEquals("enc1", detail.intent.getStringExtra("rfqEncryId"));
    }

    @Test
    public void aFailedRefreshKeepsTheLoadedRowsInView() throws Exception {
        RFQActivity page = openAfterTheFirstLoadFailed();
        page.getRFQListSuccess(pageOf("LED lamps", "Solar panels"));

        // An error after a successful load must not swap the list for the empty view. The two rows
        // stay visible.
        page.getRFQListError(new Exception("offline"));

        ListView list = page.findViewById(R.id.tab_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rfq_no_message).getVisibility());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
