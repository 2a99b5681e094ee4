package com.taobao.taopai.business.filter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the entries of a horizontal filter list, with the same space before the
 * first entry and after the last.
 */
public class FilterItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 6;

    private final int space;

    public FilterItemDecoration(Context context) {
        space = Math.round(SPACE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? space : space / 2;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.right = last ? space : space / 2;
    }
}
