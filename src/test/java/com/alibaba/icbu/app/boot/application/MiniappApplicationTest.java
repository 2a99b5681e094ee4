package com.alibaba.icbu.app.boot.application;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncher;
import com.alibaba.icbu.app.boot.task.BootTasks;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The mini-program process's account receiver, whose logout and exit end the process: below Android 13 it takes "AliSellerAccount" only from senders holding this app's signature permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MiniappApplicationTest {

    @Test
    public void theAccountReceiverAsksSendersForTheAppsOwnPermissionBelowAndroid13() {
        Application app = RuntimeEnvironment.getApplication();
        BootTasks.awaitStart();
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // the permission that the manifest asks for and the system grants this app at install
        Shadows.shadowOf(app).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            new MiniappApplication(app).buildBootTasks(new QnLauncher.Builder());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowApplication.Wrapper account = null;
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver.getClass().getEnclosingClass() == MiniappApplication.class) {
                account = registered;
            }
        }
        assertEquals(permission, account.broadcastPermission);
    }
}
