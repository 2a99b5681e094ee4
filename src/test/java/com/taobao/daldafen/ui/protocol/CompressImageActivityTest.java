/*
 * Starts the compress screen through startActivity, passing a parameter map and the three key
 * names to read from it, then checks the parsed limits and the answer. open varies only the width
 * value. With "120" the width parses, so the page waits for a CompressImageEvent on MsgBus and
 * answers its data under success. With "wide" setup fails, and the page answers a fail object with
 * RESULT_CANCELED without any event.
 */
package com.taobao.daldafen.ui.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.daldafen.controller.protocol.CompressImageController;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The image compressing screen (on LoadingActivity, which it covers), opened by startActivity: it answers the compressed data, and a failure for a size that is no number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class CompressImageActivityTest {

    private static CompressImageActivity open(String width) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        // The image value is only passed through, and the test never compares it with the output.
        params.put("image", "aGVsbG8=");
        params.put("width", width);
        params.put("height", "80");
        // The three key names tell the page which map entries hold the image, width and height.
        // Request code 5 must come back on the sent intent.
        CompressImageActivity.startActivity(caller, params, "image", "width", "height", 5);
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(5, sent.requestCode);
        return Robolectric.buildActivity(CompressImageActivity.class, sent.intent).setup().get();
    }

    @Test
    public void answersTheCompressedDataAndCloses() {
        CompressImageActivity page = open("120");
        // maxWidth and maxHeight hold the parsed width and height, 120 and 80.
        assertEquals(120, page.maxWidth);
        assertEquals(80, page.maxHeight);
        CompressImageController.CompressImageEvent done = new CompressImageController.CompressImageEvent();
        // compressedData already includes its JSON quotes, so it lands in the answer as is, giving
        // {"success":"c21hbGw="}.
        done.compressedData = "\"c21hbGw=\"";
        MsgBus.postMsg(done);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals("{\"success\":\"c21hbGw=\"}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }

    @Test
    public void aSizeThatIsNoNumberAnswersAFailure() {
        CompressImageActivity page = open("wide");
        // No event is posted here, because the bad width alone sets the result during setup.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(page).getResultCode());
        assertEquals("{\"fail\":{}}", Shadows.shadowOf(page).getResultIntent().getStringExtra("RESPONSE"));
    }
}
