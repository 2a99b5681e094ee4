/*
 * Checks in a Robolectric run that the business-type picker, launched with a type in its intent,
 * titles its action bar with the filter-type string and passes that same type on to the list
 * fragment it hosts.
 */
package android.alibaba.onetouch.profit.activity;

import static org.junit.Assert.assertEquals;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.OptionTypeFragment;
import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The profit business-type picker, opened from the filter's type row, marks the type the filter holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class OptionTypeActivityTest {

    @Test
    public void marksTheTypeOfTheFilter() {
        // The extra key is used exactly as spelled here; the value T1 is what the fragment is
        // expected to hold at the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionTypeActivity.class).putExtra("bussinessType", "T1");
        // setup() drives the activity through create, start and resume, so the fragment is
        // attached and its views exist before the checks.
        OptionTypeActivity page = Robolectric.buildActivity(OptionTypeActivity.class, intent).setup().get();
        assertEquals(page.getString(R.string.otp_partner_profits_filter_type), page.getSupportActionBar().getTitle().toString());
        // The fragment is looked up by its container id, so the cast fails if another fragment
        // type sits there and the next line fails if none was added.
        OptionTypeFragment list = (OptionTypeFragment) page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_option_type);
        // mSelectType is read directly, so this test relies on that field staying visible to this
        // package.
        assertEquals("T1", list.mSelectType);
    }
}
