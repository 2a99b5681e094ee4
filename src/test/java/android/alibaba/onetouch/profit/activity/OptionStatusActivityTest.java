/*
 * Opens the status picker with a "status" extra and checks the title and the fragment's selected
 * status.
 */
package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.OptionStatusFragment;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profit status picker, opened from the filter's status row, marks the status the filter holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OptionStatusActivityTest {

    @Test
    public void marksTheStatusOfTheFilter() {
        // "S1" is the status the filter already holds, passed in to be marked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionStatusActivity.class).putExtra("status", "S1");
        OptionStatusActivity page = Robolectric.buildActivity(OptionStatusActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_partner_profits_filter_status), page.getSupportActionBar().getTitle().toString());
        OptionStatusFragment list = (OptionStatusFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_option_status);
        // Reads the fragment's mSelectStatus field directly, so the test checks the selection
        // value handed over, not how the list draws its mark.
        assertEquals("S1", list.mSelectStatus);
    }
}
