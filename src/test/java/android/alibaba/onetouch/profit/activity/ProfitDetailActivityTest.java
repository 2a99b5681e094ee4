/*
 * Verifies that the profit detail activity, given an order number, business type, business id and
 * query status in its intent, shows the detail title and hands the order number to its detail
 * fragment.
 */
package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.ProfitDetailFragment;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A profit's detail, opened from a row of the profits list: the detail part loads the row's order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ProfitDetailActivityTest {

    @Test
    public void loadsTheOrderOfTheRow() {
        // Only orderNumber is asserted below; the other extras, EXPORT as business type and
        // current as query status, complete the launch so the activity starts with every value it
        // is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfitDetailActivity.class)
                .putExtra("orderNumber", "O55").putExtra("businessType", "EXPORT")
                .putExtra("businessId", "b5").putExtra("queryStatus", "current");
        // setup() runs the activity through resume, which is what makes the fragment findable by
        // id two lines down.
        ProfitDetailActivity page = Robolectric.buildActivity(ProfitDetailActivity.class, intent).setup().get();
        // getTitle returns a CharSequence, so it is turned into a String before comparing with the
        // resource text.
        assertEquals(page.getString(R.string.otp_partner_profits_detail_title), page.getSupportActionBar().getTitle().toString());
        ProfitDetailFragment detail = (ProfitDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_profit_detail);
        // The field is read directly; a different value would mean the fragment did not receive or
        // keep the intent's order number.
        assertEquals("O55", detail.mOrderNumber);
    }
}
