/*
 * Launches QRCodeResultActivity with a "returnCode" extra holding markup, as the scan presenter
 * would, and checks that the result view renders it. Tags are dropped from the visible text, and
 * the anchor survives as a single URL span.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The scan result screen, opened as the scan presenter opens it: the scanned content as text, with its links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QRCodeResultActivityTest {

    @Test
    public void showsTheScannedContentUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeResultActivity.class);
        intent.putExtra("returnCode", "Code <a href=\"https://example.org/x\">x</a>");
        QRCodeResultActivity page = Robolectric.buildActivity(QRCodeResultActivity.class, intent).setup().get();

        TextView result = page.findViewById(R.id.result);
        // The anchor's inner text "x" is kept and the tags are removed. If the content were shown
        // raw, the full markup would appear here.
        assertEquals("Code x", result.getText().toString());
        // getUrls returns the URLSpans in the text. The single anchor must produce exactly one
        // span, with its href unchanged.
        assertEquals(1, result.getUrls().length);
        assertEquals("https://example.org/x", result.getUrls()[0].getURL());
    }
}
