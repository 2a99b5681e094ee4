/*
 * Drives the plugin's dialog bridge call directly. The plugin is initialized against a bare
 * Robolectric activity, and a notice request whose hideDelay is the text "1.5" is sent with a
 * callback that records each answer in order. Exactly one success and no failure are expected.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page api's notice dialog, asked for by a plugin page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QnWVApiPluginTest {

    @Test
    public void aNoticeWithADecimalHideDelayIsAnswered() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        QnWVApiPlugin plugin = new QnWVApiPlugin();
        plugin.initialize(page, null);
        final List<String> answers = new ArrayList<>();

        // The case under test is a decimal delay given as a quoted string, not a whole number.
        plugin.dialog("{\"type\":\"notice\",\"hideDelay\":\"1.5\"}", new CallbackContext() {
            @Override
            public void success(BridgeResult result) {
                answers.add("success");
            }

            @Override
            public void fail(BridgeResult result) {
                answers.add("fail");
            }

            @Override
            public void notify(BridgeResult result) {
            }
        });

        // Comparing the list's text catches a fail, a missing answer and a duplicate answer alike,
        // since any of them changes the string.
        assertEquals("[success]", answers.toString());
    }
}
