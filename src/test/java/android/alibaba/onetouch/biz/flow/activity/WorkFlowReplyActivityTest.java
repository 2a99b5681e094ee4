/*
 * Builds WorkFlowReplyActivity with a workOrderId extra and checks the title and the reply
 * fragment's arguments. It also checks how back behaves with and without typed text. With an empty
 * reply box back finishes at once; with text it shows a dialog and the page stays.
 */
package android.alibaba.onetouch.biz.flow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.biz.flow.fragment.WorkFlowReplyFragment;
import android.alibaba.onetouch.order.R;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The work order reply page: it replies to the order its list names, and asks before dropping a typed reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WorkFlowReplyActivityTest {

    /**
     * Opens the page with only the workOrderId extra, 77 as a long.
     */
    private static WorkFlowReplyActivity open() {
        // as the work order list's "reply" opens it
        Intent intent = new Intent().putExtra("workOrderId", 77L);
        return Robolectric.buildActivity(WorkFlowReplyActivity.class, intent).setup().get();
    }

    @Test
    public void repliesToTheNamedOrderAndLeavesAtOnceWhenNothingIsTyped() {
        WorkFlowReplyActivity page = open();
        assertEquals(page.getString(R.string.otp_workOrder_reply_title), page.getSupportActionBar().getTitle().toString());
        WorkFlowReplyFragment reply = (WorkFlowReplyFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.id_fragment_content_activity_work_order_reply);
        // The order id must reach the reply fragment as a long argument under the same key.
        assertEquals(77L, reply.getArguments().getLong("workOrderId"));

        // Nothing has been typed, so back finishes without asking.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTypedReplyIsKeptUntilTheUserConfirmsLeaving() {
        WorkFlowReplyActivity page = open();
        ((EditText) page.findViewById(R.id.id_content_reply)).setText("Done");

        // With text in the box, back must not finish; the latest dialog showing is the prompt
        // before the reply is dropped.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
