package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The push channel's wake-up screen: it hands the command, log-in flag, app name and channel on to the push service and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MonitorActivityTest {

    @Test
    public void forwardsTheCommandToThePushServiceAndCloses() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // those of the app's start
        Intent wake = new Intent().putExtra("command", "start").putExtra("withLogin", 1)
                .putExtra("appName", "seller").putExtra("push_channel_key", "hw");
        MonitorActivity page = Robolectric.buildActivity(MonitorActivity.class, wake).create().get();

        Intent started = Shadows.shadowOf(page).getNextStartedService();
        while (started != null && !TCMSService.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(page).getNextStartedService(); // the app's start may start other services meanwhile
        }
        assertEquals("start", started.getStringExtra("command"));
        assertEquals(1, started.getIntExtra("withLogin", 0));
        assertEquals("seller", started.getStringExtra("appName"));
        assertEquals("hw", started.getStringExtra("push_channel_key"));
        assertTrue(page.isFinishing());
    }
}
