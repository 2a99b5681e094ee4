/*
 * Opens the parcel search through NativeActionHandler with action "IntlExpressMain" and follows
 * both ways of looking up a number. Tapping the search icon starts the carrier picker with the
 * typed number in "expressNo". Tapping scan starts QrScanActivity for result. An OK result
 * carrying "_scan_result" fills the search box and starts the same carrier lookup with the scanned
 * number, without another tap.
 */
package com.alibaba.icbu.app.seller.activity.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.plugin.NativeActionHandler;
import com.alibaba.intl.android.scan.QrScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** My parcels, opened by the plug-in native action "IntlExpressMain" from a screen: a typed or scanned number is looked up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ExpressActivityTest {

    @Test
    public void searchesTheTypedNumberAndAScannedOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller activity serves as both the context and the last argument, and true is the
        // expected return.
        assertTrue(NativeActionHandler.doAction(caller, new PlugInModel(), "IntlExpressMain", new Bundle(), caller));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), started.getComponent().getClassName());

        ExpressActivity page = Robolectric.buildActivity(ExpressActivity.class, started).setup().get();
        assertEquals(page.getString(R.string.express_search), page.getSupportActionBar().getTitle().toString());
        ((EditText) page.findViewById(R.id.search_text)).setText("123456789");
        page.findViewById(R.id.search_icon).performClick();
        // getNextStartedActivity removes the intent it returns, so the later read sees only what
        // the scan result starts.
        Intent company = shadowOf(page).getNextStartedActivity();
        assertEquals(ExpressCompanyActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("123456789", company.getStringExtra("expressNo"));

        page.findViewById(R.id.search_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(QrScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The answer goes back through onActivityResult with the scan request's own intent and
        // request code.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("_scan_result", "AB1234567890"));
        assertEquals("AB1234567890", ((EditText) page.findViewById(R.id.search_text)).getText().toString());
        // The scan result itself started this second lookup, with the scanned text as the number.
        assertEquals("AB1234567890", shadowOf(page).getNextStartedActivity().getStringExtra("expressNo"));
    }
}
