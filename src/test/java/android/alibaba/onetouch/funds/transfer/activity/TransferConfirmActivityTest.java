/*
 * Opens the confirmation page with a TransferInfo passed under the "transferInfo" extra, then
 * reads the text views to check how each field is shown. Amounts are whole hundredths: 12345 is
 * shown as "123.45" and 5 as "0.05". An all-digit account is split into groups of four, and one
 * with letters is shown as given. A payer transfer hides the subsidiary row.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.PayeeType;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transfer confirmation shows the transfer that the amount page hands on: amount in yuan, account in groups of four. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferConfirmActivityTest {

    /**
     * FLAG_ACTIVITY_NEW_TASK is set as it would be for a start from the application context. The
     * info travels as an extra, so the page reads it back from its intent.
     */
    private static TransferConfirmActivity open(TransferInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferConfirmActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transferInfo", info);
        return Robolectric.buildActivity(TransferConfirmActivity.class, intent).setup().get();
    }

    /**
     * The cast assumes the id is a TextView. Any other view type fails with ClassCastException
     * rather than with an assertion.
     */
    private static String text(TransferConfirmActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePayeeTheAmountAndTheGroupedAccount() {
        TransferInfo info = new TransferInfo();
        // 12345 hundredths becomes "123.45": two digits go after the point.
        info.amount = 12345;
        info.payeeType = "SUPPLIER";
        info.payeeTypeName = "Supplier";
        info.payeeName = "Acme";
        info.bankName = "Bank of Test";
        // Thirteen digits split into 4, 4, 4 and a last group of 1, giving "6222 0000 1111 2". A
        // short last group is kept as it is, not padded.
        info.bankAccount = "6222000011112";
        info.subsidiaryName = "Acme HK";
        TransferConfirmActivity page = open(info);

        assertEquals("Supplier", text(page, R.id.tv_payee_type_value));
        assertEquals("Acme", text(page, R.id.tv_payee_value));
        assertEquals("123.45", text(page, R.id.tv_money_value));
        assertEquals("6222 0000 1111 2", text(page, R.id.tv_account));
        assertEquals("Acme HK", text(page, R.id.tv_subsidiaryName_value));
        // The submit button is disabled right after the page opens with this info.
        assertFalse(page.findViewById(R.id.id_button_submit_transfer).isEnabled());
    }

    @Test
    public void aPayerTransferHidesTheSubsidiaryAndKeepsALetteredAccount() {
        TransferInfo info = new TransferInfo();
        // 5 hundredths becomes "0.05", so the whole part and the missing tens digit are filled
        // with zeros.
        info.amount = 5;
        info.payeeType = PayeeType.PAYEE_TYPE_PAYER;
        // The letters and the dash mean the account is not an all-digit string. The assertion
        // below shows it comes back unchanged, with no groups.
        info.bankAccount = "GB-77";
        TransferConfirmActivity page = open(info);

        assertEquals("0.05", text(page, R.id.tv_money_value));
        assertEquals("GB-77", text(page, R.id.tv_account));
        // GONE rather than INVISIBLE, so the row takes up no space in the layout.
        assertEquals(View.GONE, page.findViewById(R.id.tv_subsidiaryName_value).getVisibility());
    }
}
