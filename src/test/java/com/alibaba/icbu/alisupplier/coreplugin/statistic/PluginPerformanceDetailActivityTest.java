/*
 * Checks how PluginPerformanceDetailActivity.startActivity turns a recording into the page's data,
 * and what the page links to. A self-logged entry is added to the StatisticsManager singleton and
 * startActivity is called with a list of WaveData. The intent read back from AppContextStarts
 * carries the filtered list under "key wave datas". The first test builds the page from that
 * intent and clicks the Timeline text in its action bar. The second shows that a self-logged entry
 * with an empty time is left out. Queued starts are drained before each test, and the shared
 * self-logged list is cleared after it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The plugin performance page, opened from the statistics window with its recording, shows the events between start and end, with the self-logged ones, and links to the timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginPerformanceDetailActivityTest {

    @Before
    public void drain() {
        // Empties the queue of recorded starts, so nextActivity below returns the start made by
        // this test.
        while (AppContextStarts.nextActivity() != null) {
        }
    }

    @After
    public void clear() {
        // StatisticsManager.INSTANCE lives longer than one test, so the entry added here must be
        // removed.
        StatisticsManager.INSTANCE.getSelfLogedData().clear();
    }

    @Test
    public void keepsTheRecordedWindowAndTheSelfLoggedEventsAndLinksTheTimeline() {
        UploadData.PluginSelfLogedData logged = new UploadData.PluginSelfLogedData();
        // The last string, 1550, is the time. It becomes the timestamp of the JSLOGED wave added
        // to the list.
        logged.selfLogedData.addAll(Arrays.asList("pageReady", "orders", "1550"));
        StatisticsManager.INSTANCE.getSelfLogedData().add(logged);
        // H5START at 900 comes before START at 1000, and API_CALL at 1700 comes after END at 1600.
        // Both fall outside the window and are left out, while START, SINE and END stay.
        ArrayList<WaveData> recording = new ArrayList<>(Arrays.asList(
                new WaveData(WaveData.WaveType.H5START, 900, -1, "", false),
                new WaveData(WaveData.WaveType.START, 1000, -1, "", false),
                new WaveData(WaveData.WaveType.SINE, 1100, 1300, "https://plugin.test/app.js", true),
                new WaveData(WaveData.WaveType.END, 1600, -1, "", false),
                new WaveData(WaveData.WaveType.API_CALL, 1700, 1800, "mtop.late", false)));

        // The call is static and takes no activity, so the start is read back from
        // AppContextStarts.
        PluginPerformanceDetailActivity.startActivity(recording);
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(PluginPerformanceDetailActivity.class.getName(), intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<WaveData> shown = (List<WaveData>) intent.getSerializableExtra("key wave datas");
        List<WaveData.WaveType> types = new ArrayList<>();
        for (WaveData data : shown) {
            types.add(data.type);
        }
        // JSLOGED comes after END even though its time, 1550, lies inside the window: the
        // self-logged event is appended after the windowed waves, not sorted in by time.
        assertEquals(Arrays.asList(WaveData.WaveType.START, WaveData.WaveType.SINE, WaveData.WaveType.END,
                WaveData.WaveType.JSLOGED), types);
        assertEquals(1550L, shown.get(3).timestamp);

        // The page is built from the very intent startActivity produced, so it gets the filtered
        // list.
        PluginPerformanceDetailActivity page = Robolectric.buildActivity(PluginPerformanceDetailActivity.class, intent)
                .setup().get();
        // findText searches the action bar's view tree for a TextView that reads Timeline.
        View timeline = findText(page.findViewById(R.id.actionbar), "Timeline");
        assertNotNull(timeline);
        timeline.performClick();
        // Clicking Timeline starts the timeline page, which is also seen through AppContextStarts.
        assertEquals(PluginTimelineDetailActivity.class.getName(), AppContextStarts.nextActivity().getComponent().getClassName());
    }

    @Test
    public void leavesOutASelfLoggedEventWithoutATime() {
        UploadData.PluginSelfLogedData logged = new UploadData.PluginSelfLogedData();
        // The third string is empty, so the entry has no time.
        logged.selfLogedData.addAll(Arrays.asList("pageReady", "orders", ""));
        StatisticsManager.INSTANCE.getSelfLogedData().add(logged);

        PluginPerformanceDetailActivity.startActivity(new ArrayList<>(Arrays.asList(
                new WaveData(WaveData.WaveType.START, 1000, -1, "", false),
                new WaveData(WaveData.WaveType.END, 1600, -1, "", false))));
        @SuppressWarnings("unchecked")
        List<WaveData> shown = (List<WaveData>) AppContextStarts.nextActivity().getSerializableExtra("key wave datas");
        // Only START and END remain: the entry without a time added nothing.
        assertEquals(2, shown.size());
    }

    /**
     * Searches depth first for the first view, the given one included, that is a TextView with
     * exactly this text, and returns null if none is found. contentEquals compares the text
     * without turning the CharSequence into a String.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
