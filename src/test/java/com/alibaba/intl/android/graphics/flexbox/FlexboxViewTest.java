/*
 * Attaches a string adapter to a flexbox view, appends two items to its list and reports the
 * insertion. It then checks that the item container holds all four views, the last one bound to
 * "d".
 */
package com.alibaba.intl.android.graphics.flexbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A flexbox view shows the items its adapter reports. */
@RunWith(RobolectricTestRunner.class)
public class FlexboxViewTest {

    @Test
    public void itemsInsertedAtTheEndAreShown() {
        FlexboxView view = new FlexboxView(RuntimeEnvironment.getApplication());
        FlexboxAdapter<String> adapter = new FlexboxAdapter<String>() {
            @Override
            public View onCreateView(ViewGroup parent, int type) {
                return new TextView(parent.getContext());
            }

            @Override
            public void onBindView(View itemView, int position) {
                ((TextView) itemView).setText(getItem(position));
            }
        };
        view.setAdapter(adapter);
        // The list is a mutable ArrayList copy, because getList() is appended to in place below.
        adapter.setList(new ArrayList<>(Arrays.asList("a", "b")));

        adapter.getList().addAll(Arrays.asList("c", "d"));
        // Start 2 and count 2 cover positions 2 and 3, the two items appended after "a" and "b".
        adapter.notifyItemRangeInserted(2, 2);

        // The item views sit in the flexbox view's first child, not in the view itself.
        ViewGroup items = (ViewGroup) view.getChildAt(0);
        assertEquals(4, items.getChildCount());
        assertEquals("d", ((TextView) items.getChildAt(3)).getText().toString());
    }
}
