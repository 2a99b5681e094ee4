/*
 * Covers the plug-in launcher as reached through FlowUtil.launchPluginProxy, which sends an intent
 * naming PluginLauncherActivity and carrying the plug-in id. Each test writes a plug-in table to
 * "plugins.all" in the files directory and has the plug-in manager load it. The first test loads
 * an unavailable plug-in and checks that the launcher refuses it with a toast and finishes. The
 * second stores an OAuth token and an HTTP plug-in with log-in type "2", then checks that the
 * launcher shows a wait dialog while it asks for the log-in page. tearDown resets the plug-in
 * manager and clears the token store, because both are shared singletons.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.oauth.OAuthToken;
import com.alibaba.icbu.app.seller.oauth.OAuthTokenStore;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The plug-in launcher, opened by the plug-in proxy start (the mail screens' trusted log-in): a stored plug-in that is no longer available is refused; one of trusted log-in without a site asks for its log-in page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginLauncherActivityTest {

    @After
    public void tearDown() {
        AliSellerPlugInManager.reset();
        OAuthTokenStore.getInstance().clear();
    }

    @Test
    public void refusesAPluginThatIsNoLongerAvailable() {
        Application app = RuntimeEnvironment.getApplication();
        PlugInModel mail = new PlugInModel();
        mail.setId("mail");
        mail.setAvaliable(false);
        // The stored table is a Vector whose first element is the Vector of plug-ins, the shape
        // loadAllPlugins reads back from the file.
        Vector<Object> table = new Vector<>();
        Vector<PlugInModel> plugins = new Vector<>();
        plugins.add(mail);
        table.add(plugins);
        AliIoUtil.object2File(new File(app.getFilesDir(), "plugins.all"), table);
        AliSellerPlugInManager.getInstance().loadAllPlugins(app);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy start only sends an intent. The launcher itself is built by hand from that
        // intent, with the intent read from the caller's shadow.
        FlowUtil.launchPluginProxy(caller, "mail", "https://mail.example.com/login?t=1", 0);
        Intent sent = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(PluginLauncherActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("mail", sent.getStringExtra(PluginLauncherActivity.PLUGIN_ID));

        // Only create() is run, because the launcher refuses the plug-in and finishes during
        // creation.
        PluginLauncherActivity page = Robolectric.buildActivity(PluginLauncherActivity.class, sent).create().get();
        assertEquals("App is unavailable.", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aTrustedLogInPluginWithoutASiteAsksForItsLogInPage() {
        Application app = RuntimeEnvironment.getApplication();
        OAuthToken master = new OAuthToken();
        master.username = "icbu_seller";
        master.refreshToken = "refresh-1";
        master.updateAccessToken("2001", "access-1", 86400);
        // Without a stored master token the launcher would have no log-in to work from, so the
        // token is set before the plug-in is launched.
        OAuthTokenStore.getInstance().setToken(master);
        PlugInModel mail = new PlugInModel();
        mail.setId("mail");
        // An HTTP plug-in with log-in type "2" and no site takes the path that fetches its log-in
        // page from the network.
        mail.setType(PlugInModel.PluginType.HTTP);
        mail.setAutologinType("2");
        Vector<Object> table = new Vector<>();
        Vector<PlugInModel> plugins = new Vector<>();
        plugins.add(mail);
        table.add(plugins);
        AliIoUtil.object2File(new File(app.getFilesDir(), "plugins.all"), table);
        AliSellerPlugInManager.getInstance().loadAllPlugins(app);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FlowUtil.launchPluginProxy(caller, "mail", "https://mail.example.com/login?t=1", 0);
        PluginLauncherActivity page = Robolectric.buildActivity(PluginLauncherActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).create().get();

        // Nothing answers the request in the test, so the launcher is still waiting, and the
        // latest dialog is the wait progress dialog.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.dlg_msg_wait), Shadows.shadowOf(wait).getMessage().toString());
    }
}
