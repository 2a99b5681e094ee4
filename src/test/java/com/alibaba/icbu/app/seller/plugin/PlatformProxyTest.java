/*
 * Seeds the shared AliSellerPlugInManager with a local plug-in list and feeds
 * PlatformProxy.handleResponse a canned server answer for the installed-plug-in action. It then
 * reads the manager back. Because the manager is a singleton, its list is emptied after each test.
 */
package com.alibaba.icbu.app.seller.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plug-in requests' answers reach the local plug-in table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PlatformProxyTest {

    @After
    public void tearDown() {
        // Emptying the list keeps plug-ins set here from reaching other tests through the
        // singleton.
        AliSellerPlugInManager.getInstance().setPlugins(new ArrayList<PlugInModel>());
    }

    private static PlugInModel plugin(String id, boolean installed) {
        PlugInModel plugin = new PlugInModel();
        plugin.setId(id);
        plugin.setInstalled(installed);
        return plugin;
    }

    @Test
    public void theInstalledListFromTheServerBecomesTheLocalOne() throws Exception {
        AliSellerPlugInManager manager = AliSellerPlugInManager.getInstance();
        // Locally mail is installed and rfq is not, the opposite of the server's answer, so the
        // assertions tell whose state won.
        manager.setPlugins(new ArrayList<PlugInModel>(Arrays.asList(plugin("mail", true), plugin("rfq", false))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformProxy proxy = new PlatformProxy(activity, null);
        JSONObject body = new JSONObject().put("pluginIds", new JSONArray().put("rfq"));

        // buildActionUid combines the request and action ids so the proxy handles the body as the
        // answer to its installed-plug-in action.
        boolean success = proxy.handleResponse(new RemoteApiResponse("synchCloudPlugins", body, 801, null),
                proxy.buildActionUid(PlatformProxy.REQUEST_GET_INSTALLED_PLUGIN,
                        PlatformProxy.ACTION_GET_INSTALLED_PLUGIN));

        assertTrue(success);
        assertTrue(manager.isPluginInstalled("rfq"));
        assertFalse(manager.isPluginInstalled("mail"));
        // Only the server's id remains, so an id missing from the answer is marked not installed
        // rather than left as it was.
        assertEquals(Arrays.asList("rfq"), manager.getInstalledPlugInIds());
    }
}
