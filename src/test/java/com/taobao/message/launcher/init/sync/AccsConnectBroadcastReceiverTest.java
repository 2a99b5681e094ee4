/*
 * Registers a fresh receiver on the application for the connect-info action, sends one broadcast
 * with connect set to true, and reads the captured log under the receiver's tag. Registration is
 * undone in finally, so the receiver does not stay attached to the shared application for later
 * tests, even when an assertion fails.
 */
package com.taobao.message.launcher.init.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The long-connection state receiver that the message sync registers: a connect-info broadcast is written to the message log with its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AccsConnectBroadcastReceiverTest {

    @Test
    public void aConnectInfoBroadcastIsLoggedWithItsDetails() {
        Application app = RuntimeEnvironment.getApplication();
        AccsConnectBroadcastReceiver receiver = new AccsConnectBroadcastReceiver();
        app.registerReceiver(receiver, new IntentFilter("com.taobao.accs.intent.action.CONNECTINFO"));
        try {
            // The log capture is cleared first so only entries from this broadcast are counted,
            // which is what makes the check for exactly one entry meaningful.
            ShadowLog.clear();
            app.sendBroadcast(new Intent("com.taobao.accs.intent.action.CONNECTINFO").putExtra("connect", true));
            // sendBroadcast only queues delivery, so the main looper is idled to run onReceive
            // before the logs are read.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AccsConnectReceiver");
            assertEquals(1, logs.size());
            assertEquals(Log.INFO, logs.get(0).type);
            // The message must start with the fixed prefix and contain connect=true, the extra's
            // key and value as sent. When it does not, the message itself is shown as the failure
            // text.
            assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("connect info: ") && logs.get(0).msg.contains("connect=true"));
        } finally {
            app.unregisterReceiver(receiver);
        }
    }
}
