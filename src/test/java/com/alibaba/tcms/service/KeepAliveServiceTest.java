package com.alibaba.tcms.service;

import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/** The keep-alive job: it starts the push service when that is not running in its own process, and leaves it alone when it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class KeepAliveServiceTest {

    @Test
    public void startsThePushServiceOnlyWhenItIsNotRunning() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        KeepAliveService job = Robolectric.buildService(KeepAliveService.class).create().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        shadowApp.clearStartedServices(); // those of the app's start

        job.onStartJob(null);
        assertEquals(1, pushServiceStarts(shadowApp));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TCMSService.class);
        running.process = app.getPackageName() + ":TcmsService";
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setServices(Collections.singletonList(running));
        job.onStartJob(null);
        assertEquals(0, pushServiceStarts(shadowApp));
    }

    /** The starts of the push service; the app's own start may start other services meanwhile. */
    private static int pushServiceStarts(ShadowApplication shadowApp) {
        int starts = 0;
        for (android.content.Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            if (TCMSService.class.getName().equals(started.getComponent().getClassName())) {
                starts++;
            }
        }
        return starts;
    }
}
