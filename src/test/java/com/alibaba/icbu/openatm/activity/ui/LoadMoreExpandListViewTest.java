/*
 * Checks that the expandable load-more list calls its listener once per page. Footer taps made
 * while a load is pending are ignored until the adapter reports more rows. Three groups with empty
 * children go into a SimpleExpandableListAdapter, and the footer is taken as the last row of the
 * list's flat adapter. Each tap is preceded by a measure and layout pass, so the list has laid out
 * its rows.
 */
package com.alibaba.icbu.openatm.activity.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.SimpleExpandableListAdapter;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The openatm expandable list loads one more page per footer tap, until new rows arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoadMoreExpandListViewTest {

    /**
     * Counts calls to the load listener. JUnit makes a fresh instance for each test method, so it
     * starts at 0.
     */
    private int loads;

    @Test
    public void footerTapsWhileAPageLoadsAskForItOnce() {
        LoadMoreExpandListView list = new LoadMoreExpandListView(RuntimeEnvironment.getApplication(), null);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            groups.add(Collections.singletonMap("name", "group " + i));
            children.add(new ArrayList<>());
        }
        SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(RuntimeEnvironment.getApplication(),
                groups, android.R.layout.simple_list_item_1, new String[] {"name"}, new int[] {android.R.id.text1},
                children, android.R.layout.simple_list_item_1, new String[] {"name"}, new int[] {android.R.id.text1});
        list.setAdapter(adapter);
        list.setPullLoadEnable(true);
        list.setOnLoadMoreListener(() -> loads++);
        layout(list);

        // The first tap starts a load (loads = 1). The second tap, after a relayout with the same
        // three groups, must not start another.
        footer(list).performClick();
        layout(list);
        footer(list).performClick();
        assertEquals(1, loads);

        // Adding a fourth group and notifying the adapter is what lets the next tap load again
        // (loads = 2).
        groups.add(Collections.singletonMap("name", "group 3"));
        children.add(new ArrayList<>());
        adapter.notifyDataSetChanged();
        layout(list);
        footer(list).performClick();
        assertEquals(2, loads);
    }

    /**
     * The list's flat adapter ends with the footer, so its last position is taken as the footer
     * view.
     */
    private static View footer(LoadMoreExpandListView list) {
        ListAdapter rows = list.getAdapter();
        return rows.getView(rows.getCount() - 1, null, list);
    }

    /**
     * A fixed 480 by 800 exact size keeps the layout independent of the test device's screen.
     */
    private static void layout(LoadMoreExpandListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
