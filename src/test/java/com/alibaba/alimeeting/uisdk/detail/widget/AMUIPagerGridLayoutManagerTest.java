/*
 * Puts an AMUIPageRecyclerView holding four plain views under a 2 by 2 AMUIPagerGridLayoutManager,
 * lays it out at 400 by 400 px, then shrinks it to 200 by 200 and lays it out again. The last
 * tile's width and left edge after the resize show whether the manager recomputed tile bounds or
 * kept those from the first layout.
 */
package com.alibaba.alimeeting.uisdk.detail.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meeting's render grid, paged 2 by 2 as the meeting screen sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AMUIPagerGridLayoutManagerTest {

    @Test
    public void aResizedGridLaysItsTilesOutAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMUIPageRecyclerView grid = new AMUIPageRecyclerView(activity);
        // Four items exactly fill one 2 by 2 page; binding does nothing because only geometry is
        // checked.
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        grid.setLayoutManager(new AMUIPagerGridLayoutManager(2, 2, true));
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 400));
        // The first idle runs the 400 px layout, in which each tile would be 200 px wide.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getLayoutParams().width = 200;
        grid.getLayoutParams().height = 200;
        // The new size takes effect only through another layout pass, which the next idle runs.
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // At 200 px wide, each of the two columns is 100 px, and the fourth tile, bottom right,
        // starts at 100; bounds kept from the 400 px pass would give 200 for both.
        assertEquals(100, grid.getChildAt(3).getWidth());
        assertEquals(100, grid.getChildAt(3).getLeft());
    }
}
