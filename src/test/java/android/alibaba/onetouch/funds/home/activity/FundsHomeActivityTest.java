/*
 * Builds FundsHomeActivity from a plain intent. It checks the action-bar title, the fragment in
 * the funds container, and where the transfer button leads.
 */
package android.alibaba.onetouch.funds.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.home.fragment.FundsHomeFragment;
import android.alibaba.onetouch.funds.transfer.activity.TransferSettingActivity;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The funds home page, as the one-touch home opens it: the funds overview, whose transfer button (hidden until funds load) opens the transfer setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FundsHomeActivityTest {

    @Test
    public void showsTheFundsOverview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundsHomeActivity.class);
        FundsHomeActivity page = Robolectric.buildActivity(FundsHomeActivity.class, intent).setup().get();

        assertEquals(page.getString(R.string.otp_funds_main_title), page.getSupportActionBar().getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_fragment_funds_home) instanceof FundsHomeFragment);

        View transfer = page.findViewById(R.id.start_transfer_text_view);
        // With no funds loaded in the test, the button stays GONE.
        assertEquals(View.GONE, transfer.getVisibility());
        // performClick runs the click listener even on a hidden view, so the start of the transfer
        // setting can be checked without loading funds.
        transfer.performClick();
        // The transfer setting is started from the page itself, so the page's shadow records it.
        assertEquals(TransferSettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
