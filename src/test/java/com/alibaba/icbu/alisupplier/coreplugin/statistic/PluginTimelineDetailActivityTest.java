/*
 * Fills StatisticsManager's timeline list, starts PluginTimelineDetailActivity through its static
 * starter and builds the page from the intent found in AppContextStarts. The scroll view stays
 * empty until the window gains focus, and then it gets one DetailView. The test reads that view's
 * private mDatas field by reflection to see which rows were drawn, with their labels, values and
 * bitmaps. The shared timeline list is cleared after the test.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.icbu.alisupplier.config.AppContextStarts;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The plug-in timeline page that the performance page links to draws the recorded navigation timings, one labelled row each, once it has its width. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class PluginTimelineDetailActivityTest {

    @After
    public void clear() {
        // The timeline list lives on the singleton, so it is emptied for the next test.
        StatisticsManager.INSTANCE.getTimelineData().clear();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void drawsTheRecordedTimingsOnceItHasItsWidth() throws Exception {
        // With twelve entries, the rule leaves indexes 7 and 8, the values 120 and 135, as the
        // only ones drawn.
        List<String> recorded = Arrays.asList("h0", "h1", "h2", "h3", "h4", "h5", "h6", "120", "135", "t0", "t1", "t2");
        // Clearing first means entries left by another test can't shift the indexes.
        StatisticsManager.INSTANCE.getTimelineData().clear();
        StatisticsManager.INSTANCE.getTimelineData().addAll(recorded);
        // Drains earlier starts, so nextActivity returns this test's start.
        while (AppContextStarts.nextActivity() != null) {
        }
        PluginTimelineDetailActivity.startActivity();
        Intent intent = AppContextStarts.nextActivity();
        assertEquals(PluginTimelineDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<PluginTimelineDetailActivity> controller = Robolectric.buildActivity(PluginTimelineDetailActivity.class, intent).setup();
        ScrollView scroll = controller.get().findViewById(R.id.scroll_view);
        // Nothing is drawn at setup, because the page waits for its width.
        assertEquals(0, scroll.getChildCount());
        // Window focus gives the page its width, and drawing may finish later, which is why the
        // test awaits it below.
        controller.windowFocusChanged(true);

        // The scroll view ends up with exactly one child, the drawn view.
        assertTrue(LocalGateway.await(() -> scroll.getChildCount() == 1));
        View drawn = scroll.getChildAt(0);
        assertTrue(drawn instanceof DetailView);
        // the values from the eighth on, but the last three, each under its timing's label
        Field rows = DetailView.class.getDeclaredField("mDatas");
        rows.setAccessible(true);
        List<String> shown = new ArrayList<>();
        for (WaveData row : (List<WaveData>) rows.get(drawn)) {
            shown.add(row.url + "=" + row.description);
            // Every drawn row has its bitmap.
            assertTrue(row.mbitmap != null);
        }
        // Each row's url holds the timing's label and its description holds the value: 120 sits
        // under navigation_start and 135 under unload_event_start.
        assertEquals(Arrays.asList("navigation_start=120", "unload_event_start=135"), shown);
    }
}
