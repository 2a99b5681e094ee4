/*
 * Sets up the life home only for its side effect of registering the DaoJiaJSB WindVane plugin. It
 * then creates an instance through WVPluginManager under that name and calls execute on it. The
 * @After hook unregisters the name, so a later test does not find it already registered by this
 * one.
 */
package com.taobao.lifeservice.home2.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.lifeservice.home2.LifeHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The JS bridge plugin "DaoJiaJSB" (registered when the life home opens): its pages' calls are answered as not handled, so they take their fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DaoJiaJSBTest {

    @After
    public void unregister() {
        WVPluginManager.unregisterPlugin("DaoJiaJSB");
    }

    @Test
    public void theLifeHomeRegistersItAndItHandlesNoCall() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.m.taobao.com/locallife/fruit/index.html"))
                .setClass(Robolectric.buildActivity(Activity.class).setup().get(), LifeHomeActivity.class);
        // The controller is not kept, because only the registration done during setup matters
        // here.
        Robolectric.buildActivity(LifeHomeActivity.class, intent).setup();

        WVApiPlugin plugin = WVPluginManager.createPlugin("DaoJiaJSB", RuntimeEnvironment.getApplication(), null);
        assertTrue(plugin instanceof DaoJiaJSB);
        // A false return from execute means the plugin reports the action as not handled. Here
        // that is "getLocation" with empty JSON arguments and no callback context.
        assertFalse(plugin.execute("getLocation", "{}", null));
    }
}
