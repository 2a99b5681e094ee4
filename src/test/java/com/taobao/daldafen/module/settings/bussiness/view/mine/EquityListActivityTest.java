/*
 * Runs two checks of the equity list page. The first builds the page and polls the main looper, up
 * to 200 rounds of 50 ms (about 10 seconds), until the list is hidden. It then expects the empty
 * view shown and refreshing stopped. The second calls getTrackMap on a bare instance, with no
 * lifecycle run, to check how an event's view name and extras become tracking fields.
 */
package com.taobao.daldafen.module.settings.bussiness.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.alibaba.track.base.model.TrackMap;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The equity list page: a page the gateway does not answer shows the empty view; its clicks are tracked with the page's spm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class EquityListActivityTest {

    @Test
    public void anUnansweredPageShowsTheEmptyViewAndStopsRefreshing() throws Exception {
        EquityListActivity page = Robolectric.buildActivity(EquityListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EquityListActivity.class)).setup().get();
        View list = page.findViewById(R.id.frag_equity_list);
        // The answer comes back off the main thread, so each round sleeps and then drains the main
        // looper so posted callbacks run.
        for (int i = 0; i < 200 && list.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_content).getVisibility());
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.frag_equity_list_refresh_layout)).isRefreshing());
    }

    @Test
    public void trackingTakesTheSpmAndFlattensParamsAndAPlainViewNameGetsThePageSpm() {
        FbEventData event = new FbEventData();
        event.viewName = "banner";
        event.extraInfo = new HashMap<>();
        event.extraInfo.put("spm", "a.b.c.d");
        event.extraInfo.put("pos", "2");
        // "banner" has no dot, so spm is built from the page's spm, the view name and ".1".
        // ascutVer becomes "3", the event's spm moves to spm-cnt, and other extras such as pos are
        // copied flat.
        TrackMap map = new EquityListActivity().getTrackMap(event);
        assertEquals("a27e9.page_equity_list.banner.1", map.get("spm"));
        assertEquals("a.b.c.d", map.get("spm-cnt"));
        assertEquals("2", map.get("pos"));
        assertEquals("3", map.get("ascutVer"));

        // A view name with a dot makes the event's own spm the spm and adds no ascutVer key.
        event.viewName = "x.banner";
        map = new EquityListActivity().getTrackMap(event);
        assertEquals("a.b.c.d", map.get("spm"));
        assertEquals(null, map.get("ascutVer"));
    }
}
