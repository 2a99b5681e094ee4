// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
// Pads the first and last items so that each item of a horizontal list can scroll to its middle.
package com.alibaba.sdk.android.mediaplayer.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemCenterDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int side = Math.max(0, (parent.getWidth() - width) / 2);
        if (position == 0) {
            outRect.left = side;
        }
        if (position == count - 1) {
            outRect.right = side;
        }
    }
}
