/*
 * Tests for PluginIntroductionActivity that seed its plug-in store, then read its gallery, its
 * introduction text and its buttons. The plug-ins are written as a serialized file in the app's
 * files directory, which AliSellerPlugInManager.loadAllPlugins reads back. Both the manager and
 * AliSellerPluginResource are singletons, so the teardown resets both of them. Selection events
 * are fed by calling the gallery's own listener rather than by scrolling it.
 */
package com.alibaba.icbu.app.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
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

/** The plug-in introduction: the stored plug-ins in a gallery, the chosen one's introduction, and the way on to the main page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginIntroductionActivityTest {

    @After
    public void tearDown() throws Exception {
        // Empties the manager, then sets the private static instance field of
        // AliSellerPluginResource to null, so a later test's init starts fresh.
        AliSellerPlugInManager.reset();
        Field instance = AliSellerPluginResource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The null receiver is the one used for a static field.
        instance.set(null, null);
    }

    private static PluginIntroductionActivity open() {
        return Robolectric.buildActivity(PluginIntroductionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginIntroductionActivity.class)).setup().get();
    }

    /**
     * Only the id and the introduction are set; every other model field keeps its default.
     */
    private static PlugInModel plugin(String id, String intro) {
        PlugInModel plugin = new PlugInModel();
        plugin.setId(id);
        plugin.setIntroduction(intro);
        return plugin;
    }

    @Test
    public void showsTheIntroductionOfTheChosenPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file holds a Vector whose first element is the plug-in Vector, the shape
        // loadAllPlugins reads back.
        Vector<Object> table = new Vector<>();
        Vector<PlugInModel> plugins = new Vector<>();
        plugins.add(plugin("mail", "Read your mail"));
        // The middle plug-in gets a blank introduction for the check further down.
        plugins.add(plugin("rfq", ""));
        plugins.add(plugin("atm", "Talk to buyers"));
        table.add(plugins);
        AliIoUtil.object2File(new File(app.getFilesDir(), "plugins.all"), table);
        AliSellerPlugInManager.getInstance().loadAllPlugins(app);
        // The icons need the plug-in resources, which nothing in the running program sets up yet.
        AliSellerPluginResource.init(app.getResources());

        PluginIntroductionActivity page = open();
        Gallery gallery = page.findViewById(R.id.ali_plugins);
        TextView info = page.findViewById(R.id.ali_plugin_info);
        assertEquals(3, gallery.getAdapter().getCount());
        // With three plug-ins the gallery starts on the middle one, position 1.
        assertEquals(1, gallery.getSelectedItemPosition());

        // Position 2 is the "atm" plug-in, whose introduction should now fill the info view and
        // make its zone visible.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 2, 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ali_plugin_info_zone).getVisibility());
        assertEquals("Talk to buyers", info.getText().toString());
        // A blank introduction keeps the one shown.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
        assertEquals("Talk to buyers", info.getText().toString());
        // With nothing selected, the zone becomes INVISIBLE, not GONE, so it keeps its place in
        // the layout.
        gallery.getOnItemSelectedListener().onNothingSelected(gallery);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ali_plugin_info_zone).getVisibility());
    }

    @Test
    public void withoutPluginsHidesTheGalleryAndTheButtonGoesOnToTheMainPage() {
        // Empties the store even if an earlier test loaded plug-ins into the singleton.
        AliSellerPlugInManager.reset();
        PluginIntroductionActivity page = open();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ali_plugins).getVisibility());
        // onKeyDown returns true, so the screen consumes the back key itself.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        page.findViewById(R.id.ali_experience_now).performClick();
        // The start is read from the application's record of started activities.
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        // Only the CLEAR_TOP bit is masked out, so other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(page.isFinishing());
    }
}
