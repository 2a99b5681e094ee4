/*
 * Checks how prepareTCMS registers the TCMS action broadcast receiver on the application. The
 * prepare helper calls prepareTCMS and reads the resulting registration from Robolectric's shadow
 * application. The test reads that registration's export flag first. It then reads its broadcast
 * permission with SDK_INT lowered below Android 13. SDK_INT is a static field that other tests
 * also see, so it is put back in a finally block.
 */
package com.alibaba.mobileim.xplugin.tcms;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.mobileim.channel.constant.WXType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The push channel's receiver of the xpush status and the channel number: it takes them from this app alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class TcmsOperWrapperTest {

    private static ShadowApplication.Wrapper prepare(Application app) {
        TcmsOperWrapper.getInstance().prepareTCMS(app, "", WXType.WXEnvType.online);
        ShadowApplication.Wrapper last = null;
        // Each call to prepareTCMS on the same app can add another registration, so the loop keeps
        // the last match rather than the first; it returns null when no
        // TcmsActionBroadcastReceiver was registered.
        for (ShadowApplication.Wrapper registered : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof TcmsOperWrapper.TcmsActionBroadcastReceiver) {
                last = registered;
            }
        }
        return last;
    }

    @Test
    public void theReceiverIsNotExportedAndBelowAndroid13AsksSendersForTheAppsOwnPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Masking with both export bits drops every other flag, so only a registration carrying
        // RECEIVER_NOT_EXPORTED alone passes; one with both bits or neither fails.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, prepare(app).flags & (Context.RECEIVER_EXPORTED | Context.RECEIVER_NOT_EXPORTED));

        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        // the permission that the manifest asks for and the system grants this app at install
        Shadows.shadowOf(app).grantPermissions(permission);
        int sdk = Build.VERSION.SDK_INT;
        // S_V2 is API 32, one below TIRAMISU, so the second prepare runs on the pre-13 path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            // prepare is called again here so that the registration inspected is the one made
            // under the lowered SDK level, not the first one above.
            assertEquals(permission, prepare(app).broadcastPermission);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
