/*
 * Shows a one-row list with the single-line adapter in a Robolectric activity and counts every
 * bind while running 300 main-looper tasks. The row must be bound no more than four times, so
 * fitting the title has to stop rebinding once the width settles.
 */
package com.alibaba.intl.android.material.recyclerview.customlist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

/** A single-line row fits its title to the room the row leaves, then stays as it is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class DPLCustomerSingleLineRecyclerViewAdapterTest {

    @Test
    public void aShownRowIsBoundOnlyUntilItsTitleWidthSettles() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array so the anonymous subclass can count binds.
        final int[] binds = {0};
        DPLCustomerSingleLineRecyclerViewAdapter<String> adapter = new DPLCustomerSingleLineRecyclerViewAdapter<String>(page) {
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                binds[0]++;
                super.onBindViewHolder(holder, position);
            }
        };
        adapter.setArrayList(new ArrayList<>(Collections.singletonList("Orders")));
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        list.setAdapter(adapter);
        page.setContentView(list);
        // Tasks are run one at a time, 300 in all, so a layout-and-rebind cycle that never settled
        // would drive the count well past the limit.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Four allows the first bind and a few more while the width settles; the message gives the
        // actual count on failure.
        assertTrue("bound " + binds[0] + " times", binds[0] <= 4);
    }
}
