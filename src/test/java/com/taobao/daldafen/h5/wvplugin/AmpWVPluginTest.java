/*
 * Creates the plugin by name through the plugin manager, calls its AmpAction with JSON event
 * payloads, and inspects the broadcasts that Robolectric recorded for the application.
 */
package com.taobao.daldafen.h5.wvplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The JS bridge plugin "AmpWVPlugin" (registered by the bundle when boot plugins are ready): "OpenTribeChat" hands the tribe to the other processes as "ampTribeChat"; other events are not handled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AmpWVPluginTest {

    @Test
    public void openTribeChatIsSyncedToTheOtherProcesses() {
        WVApiPlugin plugin = WVPluginManager.createPlugin("AmpWVPlugin", RuntimeEnvironment.getApplication(), null);
        // The manager must resolve the registered name to this class, or the execute calls below
        // would exercise some other plugin.
        assertTrue(plugin instanceof AmpWVPlugin);
        assertTrue(plugin.execute("AmpAction", "{\"event\":\"OpenTribeChat\",\"data\":{\"TribeId\":\"t-77\"}}", null));
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last recorded broadcast is taken as the one the execute call above just sent, and
        // earlier entries are ignored.
        Intent sync = sent.get(sent.size() - 1);
        assertEquals("com.taobao.daldafen.action.bc.process.sync", sync.getAction());
        assertEquals("ampTribeChat", sync.getStringExtra("type"));
        assertEquals("t-77", sync.getStringExtra("ampTribeId"));

        // An event name other than OpenTribeChat makes execute return false.
        assertFalse(plugin.execute("AmpAction", "{\"event\":\"Unknown\",\"data\":{}}", null));
    }
}
