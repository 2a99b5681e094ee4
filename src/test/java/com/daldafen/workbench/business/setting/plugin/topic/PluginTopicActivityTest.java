/*
 * Checks the plugin topic page, which is opened with a TopicModel of type 2 in its "TopicModel"
 * extra and then fed two GetPluginTopicEvent messages through MsgBus. The main looper is idled
 * after each post, so the page's handling has run before the views are read. A success with an
 * empty plugin list must make the recycler visible and put the model's name in the header title. A
 * later failure must hide that same recycler, so the order matters: the failure is checked on a
 * list that the success made visible.
 */
package com.daldafen.workbench.business.setting.plugin.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.daldafen.workbench.business.setting.plugin.topic.controller.PluginTopicController;
import com.daldafen.workbench.business.setting.plugin.topic.model.TopicModel;
import com.taobao.qui.component.titlebar.TitleBarViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A plugin package ("TopicModel" extra): its loaded plugins come with the package's header; a failed load hides the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginTopicActivityTest {

    @Test
    public void showsThePackageOverItsPluginsAndHidesTheListOnFailure() {
        TopicModel topic = new TopicModel();
        topic.setType(2);
        topic.setName("Starter kit");
        topic.setDescription("Tools to begin with");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginTopicActivity.class);
        intent.putExtra("TopicModel", topic);
        PluginTopicActivity page = Robolectric.buildActivity(PluginTopicActivity.class, intent).setup().get();
        // The title bar is searched for a view showing exactly the recommend-tool string, so a
        // missing or differently worded title fails here.
        assertNotNull(TitleBarViews.withText(page.findViewById(R.id.plugin_topic_actionbar),
                page.getString(R.string.workbench_plugin_center_recommend_tool)));

        PluginTopicController.GetPluginTopicEvent loaded = new PluginTopicController.GetPluginTopicEvent();
        loaded.status = PluginTopicController.GetPluginTopicEvent.SUCCESS;
        // An empty list still counts as a success, because this step checks only the list's
        // visibility and the header, not its rows.
        loaded.plugins = new java.util.ArrayList<>();
        MsgBus.postMsg(loaded);
        // Runs whatever the post queued on the main looper; without this the visibility checks
        // could read the views before the page reacted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // This reference is kept so that the failure check near the end inspects the same view
        // instance.
        View list = page.findViewById(R.id.plugin_topic_normal_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Starter kit", ((TextView) page.findViewById(R.id.plugin_center_topic_title)).getText().toString());

        PluginTopicController.GetPluginTopicEvent failed = new PluginTopicController.GetPluginTopicEvent();
        // Plugins are left unset on the failure event, because only its status should decide what
        // the page shows.
        failed.status = PluginTopicController.GetPluginTopicEvent.FAIL;
        MsgBus.postMsg(failed);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
    }
}
