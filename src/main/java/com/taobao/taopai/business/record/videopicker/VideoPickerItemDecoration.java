/*
 * Pads every grid cell by half the gap on all four sides, so neighbouring cells end up a full gap
 * apart and the outer edge gets half of one.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves a thin gap between the cells of the local video grid. */
class VideoPickerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    VideoPickerItemDecoration(Context context) {
        // 2 dp in pixels; at density 2.75, 5.5 rounds to 6.
        this.space = Math.round(context.getResources().getDisplayMetrics().density * 2);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer halving: an odd space such as 5 gives 2 per side, so neighbours sit 4 px apart.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
