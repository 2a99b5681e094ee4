package com.taobao.qianniu.ui.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The plugin log list: under its search box, the shared-log entry opens the log of the common plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QAPPluginListActivityTest {

    @Test
    public void theSharedLogEntryOpensTheCommonPluginsLog() {
        QAPPluginListActivity page = Robolectric.buildActivity(QAPPluginListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QAPPluginListActivity.class)).setup().get();
        assertEquals(2, page.listView.getHeaderViewsCount());
        View shared = page.listView.getChildAt(1);
        assertEquals(page.getString(R.string.qapplugin_list_view_public_log), ((TextView) shared).getText().toString());

        shared.performClick();
        Intent log = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QAPDetailLogActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("21281452", log.getStringExtra("pluginId"));
        assertEquals("21281452", log.getStringExtra("appKey"));
        assertEquals(page.getString(R.string.qapplugin_list_universal_log), log.getStringExtra("pluginName"));
    }
}
