/*
 * Builds the plug-in page with a URL extra and runs it to the resumed state. It then counts the
 * registered HomeKeyReceiver instances whose filter carries the close-system-dialogs action: one
 * while the page is resumed, none after it is paused. The helper reads the receivers registered
 * with the application through Robolectric's shadow of it.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The home-key receiver, as a plug-in page (CustomH5PluginActivity, a BaseFragmentActivity) registers it: it hears the close-system-dialogs broadcast only while the page is in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class HomeKeyReceiverTest {

    private static List<ShadowApplication.Wrapper> homeKeyReceivers(Application app) {
        return Shadows.shadowOf(app).getRegisteredReceivers().stream()
                // the manifest's declaration, without a filter, stands among them too
                .filter(w -> w.broadcastReceiver instanceof HomeKeyReceiver && w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                .collect(Collectors.toList());
    }

    @Test
    public void listensForClosedSystemDialogsWhileThePageIsInFront() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, CustomH5PluginActivity.class).putExtra("url", "https://m.example.com/");
        ActivityController<CustomH5PluginActivity> page = Robolectric.buildActivity(CustomH5PluginActivity.class, intent).setup();

        List<ShadowApplication.Wrapper> registered = homeKeyReceivers(app);
        // A count of one also shows that creating and resuming the page registers the receiver
        // only once.
        assertEquals(1, registered.size());

        // Pausing alone has to unregister it, since the page is neither stopped nor destroyed
        // here.
        page.pause();
        assertTrue(homeKeyReceivers(app).isEmpty());
    }
}
