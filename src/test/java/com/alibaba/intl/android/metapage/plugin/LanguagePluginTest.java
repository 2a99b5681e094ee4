/*
 * Fetches the bridge by name once the boot task has registered it, then calls its "bundle" action
 * with a localizedKey. The answer is a JSON string. A known key yields a "content" field equal to
 * the app's own resource text, read through getString so the check holds in any locale.
 */
package com.alibaba.intl.android.metapage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The MetaPage JS bridge "metapage_language": a page gets the app's text for a string name, and no text for a name the app lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LanguagePluginTest {

    @Test
    public void aPageGetsTheAppsTextForAStringName() throws Exception {
        WVApiPlugin plugin = PreferencesPluginTest.plugin("metapage_language");
        assertTrue(plugin instanceof LanguagePlugin);
        List<String> answers = new ArrayList<>();
        // Keeps the raw JSON answer so its fields can be read.
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add(result);
            }
        };
        assertTrue(plugin.execute("bundle", "{\"localizedKey\":\"common_ok\"}", callback));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_ok),
                new JSONObject(answers.get(0)).getString("content"));
    }

    @Test
    public void aNameTheAppLacksGivesNoText() throws Exception {
        WVApiPlugin plugin = PreferencesPluginTest.plugin("metapage_language");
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
        assertTrue(plugin.execute("bundle", "{\"localizedKey\":\"metapage_no_such_text\"}", callback));
        // The error callback records the bare word "error", and parsing that as JSON would throw.
        // So the test passes only when an unknown key is answered through success, with JSON that
        // has no "content".
        assertFalse(new JSONObject(answers.get(0)).has("content"));
    }
}
