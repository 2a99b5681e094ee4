/*
 * Opens CaptureBarcodeActivity and checks that its scan fragment is added only after the main
 * looper has run for a short while, not during setup.
 */
package com.cyrarex.kakalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The barcode scanner: puts its scan page into the screen a moment after it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CaptureBarcodeActivityTest {

    @Test
    public void putsTheScanPageInAMomentAfterOpening() {
        CaptureBarcodeActivity page = Robolectric.buildActivity(CaptureBarcodeActivity.class).setup().get();
        // Right after setup the fragment is not there yet, because a delayed main-thread task adds
        // it.
        assertNull(page.getSupportFragmentManager().findFragmentByTag("scanFragment"));

        // Running 100 ms of the main looper lets that delayed task run.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment scan = page.getSupportFragmentManager().findFragmentByTag("scanFragment");
        assertTrue(scan instanceof CaptureCodeFragment);
        // The fragment must sit in the page's container view.
        assertEquals(R.id.container, scan.getId());
    }
}
