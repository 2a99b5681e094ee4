/*
 * Opens the option picker with a number in "transferOptionsType" and checks the action bar title
 * that number selects. The other extras stay the same each time, so only the type changes between
 * pages.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.fragment.TransferOptionsFragment;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transfer option picker, opened from a row of the setting page: the option type names the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransferOptionsActivityTest {

    /**
     * Payee type, payee name and the preselected content "b1" are fixed. Only the option type
     * differs from call to call.
     */
    private static TransferOptionsActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransferOptionsActivity.class)
                .putExtra("payeeType", "SUPPLIER").putExtra("payeeName", "Acme")
                .putExtra("transferOptionsType", type).putExtra("selectContent", "b1");
        return Robolectric.buildActivity(TransferOptionsActivity.class, intent).setup().get();
    }

    @Test
    public void eachOptionTypeHasItsTitle() {
        // Type 3 gives the bank info title. The setting page test below shows that type 1 is sent
        // for payee types and type 2 for payees.
        TransferOptionsActivity bank = open(3);
        assertEquals(bank.getString(R.string.otp_transfer_bankInfo), bank.getSupportActionBar().getTitle().toString());
        // The picker holds its list in a TransferOptionsFragment, which this checks for type 3
        // only.
        assertTrue(bank.getSupportFragmentManager().findFragmentById(R.id.id_fragment_transfer_options) instanceof TransferOptionsFragment);

        // Type 4 gives the subsidiary title.
        TransferOptionsActivity subsidiary = open(4);
        assertEquals(subsidiary.getString(R.string.otp_transfer_subsidiary), subsidiary.getSupportActionBar().getTitle().toString());
    }
}
