/*
 * Drives AliQRCodeActivity's result handling without a camera by calling handleResult with a read
 * string and inspecting the result Robolectric recorded. Before each test, list 1 holds one host
 * and list 2 another, saved through the ParamsHelper singleton; after each test both are set back
 * to null. classifyResult reports a host on list 1 as "white". open builds the launch intent, adds
 * ScanParams under "scan_params" only when given, and runs the whole lifecycle.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.ParamsHelper;
import com.cyrarex.kakalib.CaptureCodeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The code scanner that returns what it reads: its camera page is set up, a code is returned under "result", one on the black list or an empty read is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliQRCodeActivityTest {

    @Before
    public void lists() {
        // Each list is stored as a JSON array of host strings. Saving them before each test means
        // every activity opened in this class reads the same lists.
        ParamsHelper.getInstance().saveParams(1, "[\"trusted.example\"]");
        ParamsHelper.getInstance().saveParams(2, "[\"blocked.example\"]");
    }

    @After
    public void clearLists() {
        // ParamsHelper is a process-wide singleton, so the lists are reset here. Otherwise they
        // would still be set for later tests that rely on their absence.
        ParamsHelper.getInstance().saveParams(1, null);
        ParamsHelper.getInstance().saveParams(2, null);
    }

    private static AliQRCodeActivity open(AliQRCodeActivity.ScanParams params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliQRCodeActivity.class);
        // With params null the extra is omitted, and the activity runs on its own defaults. The
        // first test shows those defaults return an unlisted code to the caller.
        if (params != null) {
            intent.putExtra("scan_params", params);
        }
        return Robolectric.buildActivity(AliQRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void aReadCodeIsReturnedToTheCaller() {
        AliQRCodeActivity page = open(null);
        // Finding the fragmentScan fragment with a non-null scan controller shows the camera page
        // was wired during setup. A missing fragment would throw ClassCastException or
        // NullPointerException here.
        CaptureCodeFragment scan = (CaptureCodeFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragmentScan);
        assertNotNull(scan.getScanController());

        page.handleResult("https://shop.example/item/1");
        assertTrue(page.isFinishing());
        // Robolectric's shadow records what setResult received. The code comes back unchanged
        // under the "result" extra with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("https://shop.example/item/1", Shadows.shadowOf(page).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aCodeOnTheBlackListOrAnEmptyReadIsNotReturned() {
        AliQRCodeActivity page = open(null);
        // The host is on list 1 while the list 2 host appears only in the path, and the result is
        // "white". Matching goes by the URL's host, or the white check runs first.
        assertEquals("white", page.classifyResult("https://trusted.example/blocked.example"));
        page.handleResult("https://blocked.example/pay");
        assertTrue(page.isFinishing());
        // A black-listed code still closes the page, but no result intent was ever set, so the
        // caller gets nothing back.
        assertNull(Shadows.shadowOf(page).getResultIntent());

        AliQRCodeActivity empty = open(null);
        // An empty read follows the same path: the page finishes and no result is recorded.
        empty.handleResult("");
        assertTrue(empty.isFinishing());
        assertNull(Shadows.shadowOf(empty).getResultIntent());
    }

    @Test
    public void withoutTheCheckEvenABlackListedCodeIsReturned() {
        AliQRCodeActivity.ScanParams params = new AliQRCodeActivity.ScanParams();
        // The check is turned off and album access is also switched on, so this runs with a
        // non-default ScanParams object. With the check off, the black-listed URL comes back as
        // the result.
        params.setCheckResultEnabled(false);
        params.setAlbumEnabled(true);
        AliQRCodeActivity page = open(params);

        page.handleResult("https://blocked.example/pay");
        assertEquals("https://blocked.example/pay", Shadows.shadowOf(page).getResultIntent().getStringExtra("result"));
    }
}
