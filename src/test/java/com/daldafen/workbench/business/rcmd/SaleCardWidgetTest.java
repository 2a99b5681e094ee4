/*
 * Builds a SaleCardWidget on a bare activity in non-recommended mode and requests the two-way call
 * twice. It then answers with a single confirmation broadcast on the local broadcast manager and
 * expects the callback to run exactly once.
 */
package com.daldafen.workbench.business.rcmd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The exclusive sales card's two-way call: the call runs once the user confirms it in the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SaleCardWidgetTest {

    @Test
    public void aConfirmAfterTheCallWasTappedTwiceCallsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SaleCardWidget card = new SaleCardWidget(activity);
        card.setRcmdSale(false);
        final int[] calls = {0};
        // The counter sits in an array so the lambda can increment it while the captured variable
        // stays effectively final.
        ContactActionCallback call = () -> calls[0]++;
        card.doContactSale(call, "sales", "phoneCall-twc");
        card.doContactSale(call, "sales", "phoneCall-twc");

        HashMap<String, String> params = new HashMap<>();
        params.put("confirm", "true");
        // The "uniform_dialog_result" action, with params mapping confirm to "true", is the dialog
        // answer the card is expected to act on. Idling then runs the delivery on the main looper.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("uniform_dialog_result").putExtra("params", params));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
    }
}
