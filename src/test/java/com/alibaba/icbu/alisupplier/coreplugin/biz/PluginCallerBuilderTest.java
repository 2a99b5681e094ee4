/*
 * Builds a caller for a single native plug-in and checks that call() reports false when the
 * plug-in's link gives it no page to open.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import static org.junit.Assert.assertFalse;

import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A native plug-in opens the page that the host of its callback link names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginCallerBuilderTest {

    @Test
    public void aNativePluginWhoseLinkNamesNoPageOpensNothing() {
        Plugin plugin = new Plugin();
        plugin.setDevType(1);
        // Dev type 1 marks the plug-in native; this callback link names no page, so call() returns
        // false instead of starting anything.
        plugin.setCallbackUrl("qtask");
        assertFalse(new PluginCallerBuilder().setPlugin(plugin).build().call());
    }
}
