/*
 * Builds the result page without an intent and checks that it puts a TransferSubmitResultFragment
 * into its container. No application is configured here, unlike the other tests, so the default
 * test application is used.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import static org.junit.Assert.assertTrue;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.fragment.TransferSubmitResultFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;

import com.alibaba.android.sourcingbase.SourcingBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The transfer result page puts its result fragment into the page's container. */
@RunWith(RobolectricTestRunner.class)
public class TransferSubmitResultActivityTest {

    @Test
    public void showsTheResultFragmentInItsContainer() {
        // Registers a tracking implementation as the default for BusinessTrackInterface before the
        // page is built. This test has no configured application to provide that setup.
        SourcingBase.getInstance().setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        // Built without an intent, so the page is set up from its defaults alone.
        TransferSubmitResultActivity page = Robolectric.buildActivity(TransferSubmitResultActivity.class).setup().get();

        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.id_transfer_fragment_container)
                instanceof TransferSubmitResultFragment);
    }
}
