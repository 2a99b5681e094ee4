/*
 * Calls the receiver's onReceive directly with hand-built intents and checks the state it leaves
 * in the hint manager singleton and in the receiver's static flag. The three calls run in order,
 * so each assertion rests on the state left by the call before it.
 */
package com.taobao.daldafen.hint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The headset receiver that the hint start task registers: the plug state reaches the hint manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HeadSetChangeReceiverTest {

    @Test
    public void thePlugStateIsKeptForTheHintSoundsAndOtherBroadcastsAreIgnored() {
        HeadSetChangeReceiver receiver = new HeadSetChangeReceiver();
        // This is a template intent: each call copies it with new Intent(plug), so the extra put
        // on one copy does not carry over to the next.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(plug).putExtra("state", 1));
        assertTrue(HintManager.getInstance().getHeadSetStatus());
        assertTrue(HeadSetChangeReceiver.isHeadSetOn());

        // A non-plug action carrying state 0 must change nothing, so the status stays true from
        // the previous call.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_ON).putExtra("state", 0));
        assertTrue(HintManager.getInstance().getHeadSetStatus());

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(plug).putExtra("state", 0));
        assertFalse(HintManager.getInstance().getHeadSetStatus());
        assertFalse(HeadSetChangeReceiver.isHeadSetOn());
    }
}
