/*
 * Checks that the load-more list asks for one page per release on its last row, until rows are
 * added. Fifty rows fill a 480 by 800 list, a selection past the end scrolls it to the bottom, and
 * a synthetic down-and-up touch counts as a release. Two releases with no new rows give one load;
 * adding one row lets the next release load again.
 */
package com.alibaba.icbu.openatm.activity.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The openatm list loads one more page per release on its last row, until new rows arrive. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class LoadMoreListViewTest {

    private int loads;

    @Test
    public void releasesWhileAPageLoadsAskForItOnce() {
        LoadMoreListView list = new LoadMoreListView(RuntimeEnvironment.getApplication(), null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            rows.add("row " + i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setPullLoadEnable(true);
        list.setOnLoadMoreListener(() -> loads++);
        layout(list);
        // Selecting past the last adapter position scrolls as far down as the list goes; the next
        // layout pass applies it.
        list.setSelection(adapter.getCount() + 1);
        layout(list);

        release(list);
        layout(list);
        release(list);
        layout(list);
        assertEquals(1, loads);

        // One more row is the data change that re-arms loading, so the third release counts (loads
        // = 2).
        adapter.add("row 50");
        layout(list);
        release(list);
        assertEquals(2, loads);
    }

    private static void layout(LoadMoreListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static void release(LoadMoreListView list) {
        long now = SystemClock.uptimeMillis();
        // The down and the up land at y 700, near the bottom of the 800-pixel list, 50 ms apart,
        // with no movement in between.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 700, 0));
    }
}
