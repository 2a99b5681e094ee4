/*
 * Opens the transfer-target list the way a chat would: the start helper is called from a bare
 * activity, and the list is rebuilt from the captured intent. With no back end the owner lookup
 * fails. The first test polls the swipe-refresh spinner until it stops, expects the empty view in
 * place of the list, and checks that retry starts a new refresh that also ends. The other tests
 * feed a successful result from the confirm screen, and open the list with no buyer; both must
 * finish the activity, and the latter also toasts the retry text.
 */
package com.taobao.qianniu.module.im.ui.openim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The transfer-target list, opened as the chat's transfer helper opens it: a refused lookup shows the empty view whose retry asks again; a confirmed transfer closes the list; no buyer closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferToReceptionActivityTest {

    /**
     * A fixed account and time string are used; buyer, null included, is passed to start as given.
     */
    private static TransferToReceptionActivity open(String buyer) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        TransferToReceptionActivity.start(chat, "ali-self", buyer, "1700000000000");
        return Robolectric.buildActivity(TransferToReceptionActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    /**
     * Polls up to 50 times with 100 ms sleeps, about five seconds, idling the main looper each
     * round so background results reach the views. If refreshing never stops it returns quietly
     * and leaves the failure to the caller's assertions.
     */
    private static void waitDone(SwipeRefreshLayout swipe) throws InterruptedException {
        for (int i = 0; i < 50 && swipe.isRefreshing(); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRefusedLookupShowsTheEmptyViewWhoseRetryAsksAgain() throws Exception {
        TransferToReceptionActivity page = open("buyer01");
        SwipeRefreshLayout swipe = page.findViewById(R.id.id_transfer_to_reception_swipeRefreshLayout);
        // the customer-owner lookup has no back-end here and fails
        waitDone(swipe);
        View empty = page.findViewById(R.id.id_transfer_to_reception_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_transfer_to_reception_recyclerview).getVisibility());

        empty.findViewById(R.id.btn_refresh).performClick();
        // Retry restarts the lookup at once, before any idling.
        assertTrue(swipe.isRefreshing());
        waitDone(swipe);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aConfirmedTransferClosesTheList() {
        TransferToReceptionActivity page = open("buyer01");
        // RESULT_OK under the list's own request code, with null data, is enough to close it.
        page.onActivityResult(TransferToReceptionActivity.TRANSFER_TO_RECEPTION_REQUEST_CODE, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutABuyerItCloses() {
        TransferToReceptionActivity page = open(null);
        // The activity finishes during setup, with no further idling needed.
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.common_failed_retry), ShadowToast.getTextOfLatestToast());
    }
}
