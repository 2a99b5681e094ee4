/*
 * Tests the recommended plug-ins page, which lists the stored plug-ins whose ids are in the
 * manager's recommend list. The first test loads one plug-in, recommends its id together with an
 * id that has no stored plug-in, and checks that only the known one is listed, in black, because
 * it starts out chosen. A tap on it unchooses it and turns the name gray; with nothing chosen,
 * "sure" starts MainActivity. Without recommendations the page keeps its progress bar up, and both
 * skip and Back start MainActivity. tearDown clears the recommend list, resets the manager and
 * clears the resource singleton by reflection.
 */
package com.alibaba.icbu.app.seller.activity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.plugin.PlugInModel;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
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

/** The recommended plug-ins: all chosen at first, a tap unchooses one, and with none chosen "sure", like skip and Back, goes on to the main page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginRecommendationActivityTest {

    @After
    public void tearDown() throws Exception {
        // The recommend list is cleared before the reset, so the next test starts with no
        // recommendations even if it reuses the manager.
        AliSellerPlugInManager.getInstance().setRecommendPlugin(null);
        AliSellerPlugInManager.reset();
        Field instance = AliSellerPluginResource.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static PluginRecommendationActivity open() {
        return Robolectric.buildActivity(PluginRecommendationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PluginRecommendationActivity.class)).setup().get();
    }

    private static String nextStartedClass() {
        // The page starts its next screen through the application, so the intent is read from the
        // application's shadow.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aTapUnchoosesAPluginAndWithNoneChosenSureGoesToTheMainPage() {
        Application app = RuntimeEnvironment.getApplication();
        PlugInModel mail = new PlugInModel();
        mail.setId("mail");
        mail.setName("Mail");
        mail.setDescription("Company mail");
        Vector<Object> table = new Vector<>();
        Vector<PlugInModel> plugins = new Vector<>();
        plugins.add(mail);
        table.add(plugins);
        AliIoUtil.object2File(new File(app.getFilesDir(), "plugins.all"), table);
        AliSellerPlugInManager.getInstance().loadAllPlugins(app);
        Vector<String> recommended = new Vector<>();
        recommended.add("mail");
        // "unknown" matches no stored plug-in, so it is left out and the list holds one row.
        recommended.add("unknown");
        AliSellerPlugInManager.getInstance().setRecommendPlugin(recommended);
        // The icons need the plug-in resources, which nothing in the running program sets up yet.
        AliSellerPluginResource.init(app.getResources());

        PluginRecommendationActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.plugin_zone).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.grogress_bar).getVisibility());
        ListView list = page.findViewById(R.id.plugin_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.plugin_name);
        assertEquals("Mail", name.getText().toString());
        // Black text marks a chosen plug-in, and every recommended plug-in starts out chosen.
        assertEquals(Color.BLACK, name.getCurrentTextColor());

        // The listener is called directly, with a null view and position 0, to toggle the only
        // row.
        list.getOnItemClickListener().onItemClick(list, null, 0, 0);
        name = list.getAdapter().getView(0, null, list).findViewById(R.id.plugin_name);
        // The row is fetched again after the tap so its new gray color is read from a freshly
        // bound view.
        assertEquals(Color.GRAY, name.getCurrentTextColor());

        page.findViewById(R.id.sure).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void withoutRecommendationsItWaitsAndSkipOrBackGoesToTheMainPage() {
        // No recommendation list was set, so the page shows its progress bar and keeps the plug-in
        // area invisible.
        PluginRecommendationActivity page = open();
        assertEquals(View.VISIBLE, page.findViewById(R.id.grogress_bar).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.plugin_zone).getVisibility());

        page.findViewById(R.id.skip).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        // Back is consumed and starts MainActivity just as skip does, so the next started intent
        // names it again.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }
}
