/*
 * Looks up the scan service in ServiceManager, expects a ScanService, and has it start the scanner
 * from a plain activity. The intent recorded on the caller's shadow must carry the given request
 * code. Through the package manager it must also resolve to ScanActivity, which checks that the
 * intent matches a manifest entry rather than reading its component.
 */
package com.taobao.daldafen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.ui.common.ScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The scan service (registered by the bundle on lazy init): it opens the scanner for a result under the caller's request code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ScanServiceTest {

    @Test
    public void opensTheScannerForAResult() {
        IScanService scan = ServiceManager.getInstance().getService(IScanService.class);
        assertTrue(scan instanceof ScanService);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 31 has no meaning of its own; it must come back unchanged in the recorded
        // IntentForResult.
        scan.startForResult(caller, 31);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(31, sent.requestCode);
        // If no activity matches, resolveActivity returns null and this line fails with a
        // NullPointerException.
        assertEquals(ScanActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(sent.intent, 0).activityInfo.name);
    }
}
