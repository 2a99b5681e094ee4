/*
 * Grants the camera permission, starts the scanner through the scan service from a real activity,
 * then builds the scanner from the exact intent that service started and checks it is still open
 * and shows its scan frame view.
 */
package com.alibaba.intl.android.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.scan.widget.ma.ToolScanTopView;
import com.taobao.daldafen.ui.common.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The code scanner, opened as the scan service opens it: it lays itself out edge to edge and shows its scan frame over the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QrScanActivityTest {

    @Test
    public void opensWithItsScanFrame() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The service builds the intent itself; 31 is only the request code and is not checked
        // later.
        ServiceManager.getInstance().getService(IScanService.class).startForResult(caller, 31);

        // Reusing the caller's recorded intent gives the scanner the same extras the service set,
        // instead of a bare intent built by the test.
        ScanActivity page = Robolectric.buildActivity(ScanActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // setup runs create, start and resume; still not finishing means none of them closed the
        // page.
        assertFalse(page.isFinishing());
        // instanceof is false for null too, so this fails both when the view is absent and when it
        // has another type.
        assertTrue(page.findViewById(R.id.top_view) instanceof ToolScanTopView);
    }
}
