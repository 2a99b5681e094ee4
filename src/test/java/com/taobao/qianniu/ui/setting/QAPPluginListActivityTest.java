/*
 * Robolectric tests for the plugin log list and the detail log list it leads to. The first test
 * builds the list page, checks its header rows, and checks the intent that the shared-log row
 * starts. The second test writes a log file into LogToFile's directory and opens the detail page
 * with the same extras that row sends. It then expects a click on the detail page's header to
 * start nothing and a click on the first row under it to start the content page for that file.
 * Started intents are read from the page's shadow rather than launched.
 */
package com.taobao.qianniu.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.icbu.iwb.extension.util.LogToFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        // Two header views sit above the rows; the shared-log entry is expected at child index 1,
        // the second header.
        assertEquals(2, page.listView.getHeaderViewsCount());
        View shared = page.listView.getChildAt(1);
        assertEquals(page.getString(R.string.qapplugin_list_view_public_log), ((TextView) shared).getText().toString());

        // performClick runs the view's own click listener, not the list's item click, so this
        // header needs a listener of its own to start anything.
        shared.performClick();
        Intent log = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(QAPDetailLogActivity.class.getName(), log.getComponent().getClassName());
        // The same fixed value is expected in both pluginId and appKey.
        assertEquals("21281452", log.getStringExtra("pluginId"));
        assertEquals("21281452", log.getStringExtra("appKey"));
        assertEquals(page.getString(R.string.qapplugin_list_universal_log), log.getStringExtra("pluginName"));
    }

    @Test
    public void theDetailLogsInfoHeaderOpensNothingAndALogRowOpensItsFile() throws Exception {
        File log = new File(LogToFile.getLogPath(), "QAP-t9.log");
        Files.write(log.toPath(), "line\n".getBytes(StandardCharsets.UTF_8));
        try {
            // These extras mirror what the shared-log entry sends, so this is the detail page that
            // entry opens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QAPDetailLogActivity.class);
            intent.putExtra("pluginId", "21281452");
            intent.putExtra("pluginName", "Shared");
            intent.putExtra("appKey", "21281452");
            QAPDetailLogActivity page = Robolectric.buildActivity(QAPDetailLogActivity.class, intent).setup().get();
            ListView list = page.listView;
            // With a single header, adapter position 0 is that header and position 1 is the first
            // log row.
            assertEquals(1, list.getHeaderViewsCount());

            // Clicking the header's position, 0, must start no activity; getNextStartedActivity
            // returns null when nothing was started.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            assertNull(Shadows.shadowOf(page).getNextStartedActivity());

            // Position 1 is the first row after the header. With QAP-t9.log written, the test
            // expects that row to be this file and its click to pass the bare file name as
            // fileName.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent content = Shadows.shadowOf(page).getNextStartedActivity();
            assertEquals(QAPLogContentActivity.class.getName(), content.getComponent().getClassName());
            assertEquals("QAP-t9.log", content.getStringExtra("fileName"));
        } finally {
            // Removed in finally so the file does not show up as a row in other tests' lists.
            log.delete();
        }
    }
}
