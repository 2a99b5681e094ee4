/*
 * Stand-in for the workaround layout manager of the RecyclerView add-on library: a
 * LinearLayoutManager that survives the "inconsistency detected" IndexOutOfBoundsException that
 * RecyclerView throws when its adapter changes during a layout pass; the broken pass is skipped and
 * the next one lays the list out again.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.Log;

public class WorkaroundLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WorkaroundLinearLayout";

    public WorkaroundLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layout pass skipped: " + e.getMessage());
        }
    }
}
