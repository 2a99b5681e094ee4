/*
 * Binds SimpleCallbackService, wraps its binder in the ISimpleServiceCallback proxy and calls it
 * as a plugin process would, with three '#'-separated timeline strings and one page start. The
 * assertions show where StatisticsManager puts each string. The pageReady string becomes the one
 * self-logged entry, and the timeline list holds only render and 50. The page start becomes the
 * last entry of the current wave data.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreplugin.ISimpleServiceCallback;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The statistics callback service hands what a plugin process reports over its binder to the statistics manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SimpleCallbackServiceTest {

    @After
    public void clear() {
        // All three lists live on the INSTANCE singleton, so each is cleared for the next test.
        StatisticsManager.INSTANCE.getSelfLogedData().clear();
        StatisticsManager.INSTANCE.getTimelineData().clear();
        StatisticsManager.INSTANCE.getCurrentData().clear();
    }

    @Test
    public void timelineAndPageStartsReachTheStatisticsManager() throws Exception {
        // For a binder in the same process, asInterface returns the service's own object, so the
        // calls run synchronously and the lists are filled when they return.
        ISimpleServiceCallback callback = ISimpleServiceCallback.Stub.asInterface(
                Robolectric.buildService(SimpleCallbackService.class).create().get().onBind(new Intent()));

        // Split on '#' into three parts, pageReady, orders and 120, which become the self-logged
        // entry.
        callback.onReceiveTimeline("pageReady#orders#120");
        // This string leaves nothing behind: it is neither self-logged nor found in the final
        // timeline list.
        callback.onReceiveTimeline("net#30#40");
        // Two parts, render and 50; the timeline list ends up holding exactly these.
        callback.onReceiveTimeline("render#50");
        callback.onPageStart(7L, "https://plugin.test/page");

        List<UploadData.PluginSelfLogedData> selfLogged = StatisticsManager.INSTANCE.getSelfLogedData();
        assertEquals(1, selfLogged.size());
        assertEquals(Arrays.asList("pageReady", "orders", "120"), selfLogged.get(0).selfLogedData);
        assertEquals(Arrays.asList("render", "50"), StatisticsManager.INSTANCE.getTimelineData());
        List<WaveData> waves = StatisticsManager.INSTANCE.getCurrentData();
        // The page start is the last wave, typed PAGESTART and carrying the page's url.
        assertEquals(WaveData.WaveType.PAGESTART, waves.get(waves.size() - 1).type);
        assertEquals("https://plugin.test/page", waves.get(waves.size() - 1).url);
    }
}
