/*
 * Calls the confirm screen's start helper from a bare activity. It checks the screen was launched
 * for a result under the list's request code with the target's login id, then builds the screen
 * from that intent. With no back end the detail lookup fails. The test polls until the tip shows
 * the load-failed text, then expects the empty view and refresh button to show. A click on confirm
 * must neither toast nor finish the screen.
 */
package com.taobao.qianniu.module.im.ui.openim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The transfer confirmation, opened for a result from the target list: a failed inquiry lookup offers a retry and keeps confirming off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferToReceptionConfirmActivityTest {

    @Test
    public void aFailedLookupOffersRetryAndConfirmStaysOff() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Only login id and full name are set on the target.
        CLTransferToReceptionModel.ObjectBean target = new CLTransferToReceptionModel.ObjectBean();
        target.setLoginId("agent02");
        target.setFullName("Agent Two");
        TransferToReceptionConfirmActivity.start(list, "ali-self", "buyer01", target, "1700000000000");
        // The for-result record carries the request code along with the intent.
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(list).getNextStartedActivityForResult();
        // The confirm screen is started under the list's request code, the code the list's
        // onActivityResult closes on.
        assertEquals(TransferToReceptionActivity.TRANSFER_TO_RECEPTION_REQUEST_CODE, sent.requestCode);
        assertEquals("agent02", sent.intent.getStringExtra(TransferToReceptionConfirmActivity.KEY_ASSIGN_TARGET_ACCOUNT_LOGIN_ID));
        TransferToReceptionConfirmActivity page = Robolectric.buildActivity(TransferToReceptionConfirmActivity.class, sent.intent).setup().get();

        // the transfer-detail lookup has no back-end here and fails
        View empty = page.findViewById(R.id.id_transfer_to_reception_empty);
        TextView tip = page.findViewById(R.id.tv_no_inquiry_yet);
        String failed = page.getString(R.string.load_failed_try_later);
        // Up to 50 rounds of 100 ms, idling the main looper each time, stopping as soon as the tip
        // shows the failed text.
        for (int i = 0; i < 50 && !failed.equals(tip.getText().toString()); i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(failed, tip.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_refresh).getVisibility());

        // With the lookup failed, confirm must have no visible effect.
        page.findViewById(R.id.tv_confirm).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // No toast at all, not even an error message.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(page.isFinishing());
    }
}
