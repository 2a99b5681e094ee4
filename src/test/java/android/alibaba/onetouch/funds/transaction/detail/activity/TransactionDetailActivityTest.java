/*
 * Builds TransactionDetailActivity with a transactionId extra and the new-task flag. It checks the
 * action-bar title and the transaction id held by the detail fragment.
 */
package android.alibaba.onetouch.funds.transaction.detail.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.detail.fragment.TransactionDetailFragment;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A transaction's detail page, opened from a history row: its detail part loads the transaction of the row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransactionDetailActivityTest {

    @Test
    public void loadsTheTransactionOfTheRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transactionId", "tx88");
        TransactionDetailActivity page = Robolectric.buildActivity(TransactionDetailActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.otp_funds_transaction_detail_title), page.getSupportActionBar().getTitle().toString());
        // The fragment is looked up in id_fragment_transaction_detail; the cast fails the test if
        // another type sits there.
        TransactionDetailFragment detail = (TransactionDetailFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.id_fragment_transaction_detail);
        // mTransactionID is read straight from the fragment, showing the extra passed through the
        // page into it.
        assertEquals("tx88", detail.mTransactionID);
    }
}
