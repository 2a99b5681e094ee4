/*
 * Sets up QRCodeActivity and checks how classifyResult sorts a read code using the lists saved in
 * ParamsHelper under 1 and 2. Each test saves its lists before opening the page. clearLists nulls
 * both afterwards because the ParamsHelper singleton outlives each activity. The first test also
 * checks that the camera fragment has a scan controller and that the left navigation button
 * carries no text.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.util.ParamsHelper;
import com.cyrarex.kakalib.CaptureCodeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The workbench code scanner: its camera page is set up, and a read code is sorted by the white and black lists, white first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QRCodeActivityTest {

    @After
    public void clearLists() {
        ParamsHelper.getInstance().saveParams(1, null);
        ParamsHelper.getInstance().saveParams(2, null);
    }

    private static QRCodeActivity open() {
        return Robolectric.buildActivity(QRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)).setup().get();
    }

    @Test
    public void setsUpTheCameraPageAndSortsACodeByTheLists() {
        ParamsHelper.getInstance().saveParams(1, "[\"trusted.example\"]");
        // List 2 holds two hosts, so black-list matching is checked against an entry that is not
        // the first.
        ParamsHelper.getInstance().saveParams(2, "[\"blocked.example\",\"pay.example\"]");
        QRCodeActivity page = open();
        CaptureCodeFragment scan = (CaptureCodeFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragmentScan);
        assertNotNull(scan.getScanController());
        // kakalib_button_nav_left must exist as a Button. Its text is expected to be the empty
        // string.
        assertEquals("", ((Button) page.findViewById(R.id.kakalib_button_nav_left)).getText().toString());

        // The host is on list 1 while a list 2 host sits in the query, and the result is "white".
        // The lists are checked white first, or by host only.
        assertEquals("white", page.classifyResult("https://trusted.example/?to=pay.example"));
        assertEquals("black", page.classifyResult("https://pay.example/checkout"));
        // Text that is not a URL matches neither list and falls through to "other".
        assertEquals("other", page.classifyResult("plain text"));
    }

    @Test
    public void withoutUsableListsEveryCodeIsOther() {
        // Only list 1 is saved, and list 2 was nulled by the previous clearLists. Even a
        // white-listed host then comes back "other", so classification needs both lists to be
        // usable.
        ParamsHelper.getInstance().saveParams(1, "[\"trusted.example\"]");
        QRCodeActivity page = open();
        assertEquals("other", page.classifyResult("https://trusted.example/"));
    }
}
