/*
 * Checks that choosing a type from the expandable title both changes the page's filter type and
 * rewrites the title text. The page is built straight from an intent with no extras, so what it
 * shows first is the page's own default.
 */
package android.alibaba.onetouch.funds.transaction.history.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.history.fragment.TransactionHistoryFragment;
import android.alibaba.support.base.model.ItemExpandList;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The transaction history, opened from the funds home: picking a transaction type names it in the title and filters by it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TransactionHistoryActivityTest {

    @Test
    public void aPickedTypeBecomesTheTitleAndTheFilter() {
        // The intent carries no extras, so the test does not choose which type the page starts
        // with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class);
        // setup() runs create, start and resume, so the fragment is already in place when the next
        // assertion checks it.
        TransactionHistoryActivity page = Robolectric.buildActivity(TransactionHistoryActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_transaction_history)
                instanceof TransactionHistoryFragment);

        // The item's title and its type are separate values, so the test can tell whether the
        // title check and the type check each read the right one.
        ItemExpandList refund = new ItemExpandList();
        refund.title = "Refunds";
        refund.type = "REFUND";
        // The second argument is passed as false, as it stands. Only the type and the title are
        // checked afterwards.
        page.onExpandedSelected(refund, false);

        // getType() gives back the item's type string unchanged, not its title.
        assertEquals("REFUND", page.getType());
        // The title sits in the action bar's custom view, not in the bar's own title, so it is
        // found through getCustomView().
        TextView title = page.getSupportActionBar().getCustomView().findViewById(R.id.tv_expandable_title);
        assertEquals("Refunds", title.getText().toString());
    }
}
