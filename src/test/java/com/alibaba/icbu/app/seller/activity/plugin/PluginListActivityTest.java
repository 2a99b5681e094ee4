/*
 * Checks the plug-in list page against a plug-in table written to "plugins.all" and loaded by the
 * plug-in manager before the page opens. With two stored plug-ins the list shows, below its
 * pull-to-refresh header, each plug-in's name, its introduction and whether it is installed, and a
 * tap starts PluginLauncherActivity with that plug-in's id. With nothing loaded, the page hides
 * the list and shows its authority note. tearDown resets the manager and clears the resource
 * singleton's private "instance" field by reflection, so the next test starts without plug-ins or
 * resources.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.app.seller.plugin.AliSellerPlugInManager;
import com.alibaba.icbu.app.seller.plugin.AliSellerPluginResource;
import com.alibaba.icbu.app.util.AliIoUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plug-in list: the stored plug-ins with whether each is installed, and a tap opens the plug-in's page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginListActivityTest {

    @After
    public void tearDown() throws Exception {
        // The resource singleton has no reset method, so its private static "instance" field is
        // set to null by reflection; the next init then starts from nothing.
        AliSellerPlugInManager.reset();
        Field instance = AliSellerPluginResource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static PluginListActivity open() {
        return Robolectric.buildActivity(PluginListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginListActivity.class)).setup().get();
    }

    /**
     * The introduction is the name plus " plug-in", which lets the test match the description row
     * to the name.
     */
    private static PlugInModel plugin(String id, String name, boolean installed) {
        PlugInModel plugin = new PlugInModel();
        plugin.setId(id);
        plugin.setName(name);
        plugin.setIntroduction(name + " plug-in");
        plugin.setInstalled(installed);
        return plugin;
    }

    @Test
    public void listsThePluginsWithTheirStateAndATapOpensTheChosenOne() {
        Application app = RuntimeEnvironment.getApplication();
        Vector<Object> table = new Vector<>();
        Vector<PlugInModel> plugins = new Vector<>();
        plugins.add(plugin("mail", "Mail", true));
        plugins.add(plugin("rfq", "RFQ", false));
        table.add(plugins);
        AliIoUtil.object2File(new File(app.getFilesDir(), "plugins.all"), table);
        AliSellerPlugInManager.getInstance().loadAllPlugins(app);
        // The icons need the plug-in resources, which nothing in the running program sets up yet.
        AliSellerPluginResource.init(app.getResources());

        PluginListActivity page = open();
        ListView list = page.findViewById(R.id.plugin_listview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.plugin_auth).getVisibility());
        // The list's positions start below its pull-to-refresh row.
        assertEquals(1, list.getHeaderViewsCount());
        // With the header at position 0, mail is at position 1 and rfq at position 2, so position
        // 2 is the second plug-in.
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("RFQ", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("RFQ plug-in", ((TextView) second.findViewById(R.id.desc)).getText().toString());
        assertEquals(app.getString(R.string.plugin_no_installed),
                ((TextView) second.findViewById(R.id.plugin_status)).getText().toString());
        assertEquals(app.getString(R.string.plugin_installed),
                ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.plugin_status)).getText().toString());

        // performItemClick takes position 2, which includes the header, and the id 1 the test
        // passes for the row.
        list.performItemClick(second, 2, 1);
        // The started intent is read from the application's shadow, where the page's start is
        // recorded.
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PluginLauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rfq", started.getStringExtra(PluginLauncherActivity.PLUGIN_ID));
    }

    @Test
    public void withNoPluginsItShowsTheAuthorityNoteInsteadOfTheList() {
        // No table was written and the manager was reset, so the page has no plug-ins to show.
        PluginListActivity page = open();
        assertEquals(View.GONE, page.findViewById(R.id.plugin_listview).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.plugin_auth).getVisibility());
    }
}
