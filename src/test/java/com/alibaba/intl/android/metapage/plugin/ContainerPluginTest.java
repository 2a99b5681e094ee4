/*
 * Drives the container bridge against a real MetaPage screen that Robolectric builds from an
 * "orderList" link. Each test first waits, through PreferencesPluginTest.plugin, for the boot task
 * to register the bridge. It then creates a fresh plugin bound to the screen, because the screen
 * is what finishPage closes and what refresh reloads. The answers helper turns the callback into a
 * list of "success" and "error" marks in call order, so a test reads the first answer at index 0.
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.metapage.ui.MetaPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MetaPage JS bridge "metaPage_container": "finishPage" closes the MetaPage screen that holds the page, "refresh" reloads it, "UT" tracks a click. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class ContainerPluginTest {

    @Test
    public void finishPageClosesTheHoldingScreen() throws Exception {
        // This call only waits for registration. The instance it returns is built on the
        // application context and is dropped.
        PreferencesPluginTest.plugin("metaPage_container");
        MetaPageActivity page = Robolectric.buildActivity(MetaPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MetaPageActivity.class)
                        .setData(Uri.parse("enalibaba://metaPage?page=orderList"))).setup().get();
        // The plugin is created with the screen as its context, so it has an activity to act on.
        WVApiPlugin plugin = WVPluginManager.createPlugin("metaPage_container", page, null);
        assertTrue(plugin instanceof ContainerPlugin);
        // The freshly set-up screen is not yet finishing, so the last assertion shows that
        // finishPage did it.
        assertFalse(page.isFinishing());
        assertTrue(plugin.execute("finishPage", "{}", new WVCallBackContext(null)));
        assertTrue(page.isFinishing());
    }

    /**
     * Does the same registration wait and screen setup as the first test, and is shared by the
     * refresh and UT tests.
     */
    private static MetaPageActivity page() throws Exception {
        PreferencesPluginTest.plugin("metaPage_container");
        return Robolectric.buildActivity(MetaPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MetaPageActivity.class)
                        .setData(Uri.parse("enalibaba://metaPage?page=orderList"))).setup().get();
    }

    /**
     * Records only which callback fired, not its payload. Every call appends one entry to the
     * caller's list.
     */
    private static WVCallBackContext answers(List<String> answers) {
        return new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add("success");
            }

            @Override
            public void error(String result) {
                answers.add("error");
            }
        };
    }

    @Test
    public void refreshReloadsTheShownPage() throws Exception {
        WVApiPlugin plugin = WVPluginManager.createPlugin("metaPage_container", page(), null);
        List<String> answers = new ArrayList<>();
        assertTrue(plugin.execute("refresh", "{}", answers(answers)));
        assertEquals("success", answers.get(0));
    }

    @Test
    public void aClickIsTrackedWithNumberValues() throws Exception {
        WVApiPlugin plugin = WVPluginManager.createPlugin("metaPage_container", page(), null);
        List<String> answers = new ArrayList<>();
        // index is a JSON number (2), not a string, unlike type and utName.
        assertTrue(plugin.execute("UT", "{\"type\":\"2101\",\"utName\":\"order\",\"index\":2}", answers(answers)));
        assertEquals("success", answers.get(0));
    }
}
