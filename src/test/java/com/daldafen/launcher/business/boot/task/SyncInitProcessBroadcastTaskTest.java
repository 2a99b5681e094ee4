/*
 * Runs SyncInitProcessBroadcastTask with the reported SDK level forced below Android 13. It then
 * searches the application's registered receivers for the one declared inside the task class.
 * Finally it checks the receiver's action and the permission a sender must hold.
 */
package com.daldafen.launcher.business.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The process's logout receiver, which ends the process: below Android 13 it takes "qn_logout" only from senders holding this app's signature permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SyncInitProcessBroadcastTaskTest {

    @Test
    public void theLogoutReceiverAsksSendersForTheAppsOwnPermissionBelowAndroid13() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission name is built from the package name, so it matches whatever application
        // id the build uses.
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // the permission that the manifest asks for and the system grants this app at install
        Shadows.shadowOf(app).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API 32, the last level before Android 13. The real value is put back in finally
        // so later tests see the true level even if run throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            new SyncInitProcessBroadcastTask().run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowApplication.Wrapper logout = null;
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(app).getRegisteredReceivers()) {
            // The receiver is recognised by its enclosing class; if several match, the last one
            // found is kept.
            if (registered.broadcastReceiver.getClass().getEnclosingClass() == SyncInitProcessBroadcastTask.class) {
                logout = registered;
            }
        }
        // If no receiver matched, logout is null and the test fails here with a
        // NullPointerException.
        assertTrue(logout.intentFilter.hasAction("qn_logout"));
        assertEquals(permission, logout.broadcastPermission);
    }
}
