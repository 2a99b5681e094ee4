/*
 * Adds a right-side gap to each item of the picked-video row except the last one, so items are
 * spaced apart without trailing space at the end.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Puts a gap after each video of the picked row but the last. */
class VideoPickedItemDeraction extends RecyclerView.ItemDecoration {
    private final int space;

    VideoPickedItemDeraction(Context context) {
        // 6 dp in pixels; for example, density 3.0 gives 18 px.
        this.space = Math.round(context.getResources().getDisplayMetrics().density * 6);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Position -1 (a view with no adapter position) and the last item (count - 1) both get no
        // gap.
        outRect.set(0, 0, position >= 0 && position < count - 1 ? space : 0, 0);
    }
}
