/*
 * Calls the WVClient bridge's "open" action with an app link, then reads the activity the
 * application was asked to start. The router maps the darkmode link to the settings screen class
 * named in the assertion.
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The MetaPage JS bridge "WVClient": "open" sends a page's link through the app's router. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WVClientTest {

    @Test
    public void openSendsTheLinkThroughTheAppsRouter() throws Exception {
        WVApiPlugin plugin = PreferencesPluginTest.plugin("WVClient");
        assertTrue(plugin instanceof WVClient);
        assertTrue(plugin.execute("open", "{\"url\":\"enalibaba://darkmode\"}", new WVCallBackContext(null)));
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started intents on the application, and this takes the first. A null
        // here would mean nothing was started.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.taobao.daldafen.module.settings.bussiness.view.DarkModeActivity", opened.getComponent().getClassName());
    }
}
