/*
 * Drives the amount page through its EditText and reads the text back after each setText, because
 * the page rewrites what was typed. Each rewrite also decides whether the confirm button is
 * enabled. A second test sends the finish broadcast through the application and runs the main
 * looper so the page's receiver gets it.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.constants.PayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The transfer amount page, opened from the setting page for a payer: the amount's input rules, and a finished transfer's broadcast closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferMoneyActivityTest {

    /**
     * Only payeeType is set, so these tests show the amount rules for a payer and nothing about
     * other payee types.
     */
    private static TransferMoneyActivity open() {
        TransferInfo info = new TransferInfo();
        info.payeeType = PayeeType.PAYEE_TYPE_PAYER;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferMoneyActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transferInfo", info);
        return Robolectric.buildActivity(TransferMoneyActivity.class, intent).setup().get();
    }

    @Test
    public void theAmountKeepsTwoDecimalsNoLeadingZeroAndConfirmWantsMoreThanZero() {
        TransferMoneyActivity page = open();
        EditText amount = page.findViewById(R.id.et_transfer_money_input);
        View confirm = page.findViewById(R.id.id_button_confirm_transfer);

        // "12.345" becomes "12.34". The third decimal is dropped, not rounded: half-up rounding
        // would give "12.35".
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        assertTrue(confirm.isEnabled());
        // A lone point gets a leading zero, "0.". That value is zero, so confirm turns off.
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        assertFalse(confirm.isEnabled());
        // A digit typed after a leading zero is dropped, so "05" stays "0" instead of turning into
        // "5" or "05".
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        // Confirm stays off at exactly zero, so the amount has to be greater than zero.
        assertFalse(confirm.isEnabled());
    }

    @Test
    public void closesWhenTheTransferIsDone() {
        Application app = RuntimeEnvironment.getApplication();
        TransferInfo info = new TransferInfo();
        info.payeeType = PayeeType.PAYEE_TYPE_PAYER;
        info.payeeName = "Acme";
        Intent intent = new Intent(app, TransferMoneyActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("transferInfo", info);
        // The controller is kept, not just the activity, so the test can destroy the page once the
        // check is done.
        ActivityController<TransferMoneyActivity> controller = Robolectric.buildActivity(TransferMoneyActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());

        // The broadcast goes through the application, so any receiver registered for this action
        // can get it, not only this page.
        app.sendBroadcast(new Intent(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY));
        // Broadcasts are handed out on the main looper. Without idling it, isFinishing() would
        // still read false.
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
        // destroy() takes the page through its teardown so it does not remain after the test.
        controller.destroy();
    }
}
