/*
 * Holds the plugin lookup that the MetaPage bridge tests in this package use to wait out
 * background registration. It also tests the preferences bridge with a set, a get and a remove on
 * one key. One callback records every answer in order, either the JSON result or the word "error".
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The MetaPage JS bridge "metaPage_preferences" (registered by the start's MetaPage boot task): a page stores a value and reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PreferencesPluginTest {

    /**
     * Tries up to 250 times with a 20 ms sleep between tries, about five seconds in all. If the
     * name never appears it returns null, which makes the callers' instanceof assertions fail. The
     * plugin is built on the application context.
     */
    static WVApiPlugin plugin(String name) throws InterruptedException {
        WVApiPlugin plugin = null;
        // the boot task registers the MetaPage plugins on a background thread
        for (int i = 0; i < 250 && plugin == null; i++) {
            plugin = WVPluginManager.createPlugin(name, RuntimeEnvironment.getApplication(), null);
            if (plugin == null) {
                Thread.sleep(20);
                // Runs main-thread tasks queued in the meantime, so boot work posted to the main
                // looper also moves forward between tries.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return plugin;
    }

    @Test
    public void aStoredValueIsReadBack() throws Exception {
        WVApiPlugin plugin = plugin("metaPage_preferences");
        assertTrue(plugin instanceof PreferencesPlugin);
        List<String> answers = new ArrayList<>();
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add(result);
            }

            @Override
            public void error(String result) {
                answers.add("error");
            }
        };
        assertTrue(plugin.execute("set", "{\"key\":\"lastTab\",\"value\":\"orders\"}", callback));
        assertTrue(plugin.execute("get", "{\"key\":\"lastTab\"}", callback));
        // set is expected to answer exactly once, so index 0 is its answer and index 1 is the
        // answer to get. get wraps the stored value in a "result" field.
        assertEquals("orders", new JSONObject(answers.get(1)).getString("result"));
        // execute answers false for "remove", so no callback entry is expected for it.
        assertFalse(plugin.execute("remove", "{\"key\":\"lastTab\"}", callback));
        // Empties the "MetaPage" preferences so "lastTab" does not remain for a later test.
        RuntimeEnvironment.getApplication().getSharedPreferences("MetaPage", 0).edit().clear().commit();
    }
}
