/*
 * Creates this service variant with the channel action and measures the connectivity receivers
 * before destroy. Because the runner refuses the process exit, destroy throws a SecurityException;
 * the test checks that it came from System.exit and that exactly one receiver went away.
 */
package com.alibaba.mobileim.channel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The IM channel service of its own process: when destroyed it lets go of the network receiver and then ends its process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class InetIOServiceTTest {

    @Test
    public void destroyedItCleansUpAndEndsItsProcess() {
        // The controller stops after create; its destroy call is made inside assertThrows.
        ServiceController<InetIOServiceT> controller = Robolectric.buildService(InetIOServiceT.class,
                new Intent("com.alibaba.mobileim.ACTION_WXSERVICE")).create();
        // Other components of the application may have registered connectivity receivers too, so
        // the test keeps this count and checks a drop of exactly one rather than an absolute
        // number.
        int listening = networkReceivers();
        assertTrue(listening > 0);

        // the test's process refuses to end, so the exit shows as a SecurityException
        SecurityException exit = assertThrows(SecurityException.class, controller::destroy);
        // Without this stack check, a SecurityException thrown elsewhere in destroy would also
        // satisfy assertThrows.
        assertTrue(calledExit(exit));
        // The drop is seen although destroy ended by throwing, which means unregistering came
        // before the exit call.
        assertEquals(listening - 1, networkReceivers());
    }

    /**
     * Returns true on the first frame of System.exit found in the stack, false if the trace holds
     * none or is empty.
     */
    private static boolean calledExit(Throwable refused) {
        for (StackTraceElement frame : refused.getStackTrace()) {
            if ("java.lang.System".equals(frame.getClassName()) && "exit".equals(frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }

    private static int networkReceivers() {
        int count = 0;
        // Each wrapper pairs a registered receiver with its intent filter; only the filter is
        // looked at here.
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                count++;
            }
        }
        return count;
    }
}
