/*
 * Draws a copy of a section header over the top of a RecyclerView after its rows are drawn.
 * onDrawOver walks back from the first visible row to the nearest header position.
 * obtainPinnedView then creates or reuses one holder, rebinds it to that position and measures it
 * to the list's inner width. A later visible header shifts the drawing up. The cached holder and
 * its view type carry over between frames, and a new holder is made only when the header's view
 * type changes.
 */
package com.alibaba.hermes.im.cloud.view;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the header of the section at the top of a list pinned while its rows scroll under it;
 * the next section's header pushes it out. Works with a PinnedHeaderAdapter, which tells the
 * header positions; any other adapter draws nothing.
 */
public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The holder used for drawing is not added to the list, so it is measured and laid out by hand
     * in obtainPinnedView.
     */
    private RecyclerView.ViewHolder mPinnedHolder;
    /**
     * The view type mPinnedHolder was created for; it stays -1 until a holder is made.
     */
    private int mPinnedViewType = -1;

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (!(adapter instanceof PinnedHeaderAdapter) || parent.getChildCount() == 0) {
            return;
        }
        PinnedHeaderAdapter pinnedAdapter = (PinnedHeaderAdapter) adapter;
        // Child 0 is the topmost laid-out row, and its adapter position may be NO_POSITION, in
        // which case nothing is drawn this frame.
        int firstPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int headerPosition = firstPosition;
        // Example: the first visible row is 7 and headers sit at 0 and 5, so the walk stops at 5.
        while (headerPosition >= 0 && !pinnedAdapter.isPinnedPosition(headerPosition)) {
            headerPosition--;
        }
        // Rows before the first section get no pinned header.
        if (headerPosition < 0) {
            return;
        }
        View pinnedView = obtainPinnedView(parent, pinnedAdapter, headerPosition);
        if (pinnedView == null) {
            return;
        }
        // The next header pushes the pinned one up as it reaches it.
        int offset = 0;
        // Only the first later header among the visible children matters, so the scan stops at it.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position > headerPosition
                    && pinnedAdapter.isPinnedPosition(position)) {
                int top = child.getTop();
                // Example: the pinned height is 40 and the next header's top is 25, giving an
                // offset of -15, so the copy slides up 15px; at a top of 40 or more the offset
                // stays 0.
                if (top < pinnedView.getHeight()) {
                    offset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        // Saving and restoring keeps the translation from reaching later drawing on the same
        // canvas.
        int save = c.save();
        // The view was laid out at x 0 with the inner width, so it is shifted by the left padding.
        c.translate(parent.getPaddingLeft(), offset);
        pinnedView.draw(c);
        c.restoreToCount(save);
    }

    @SuppressWarnings("unchecked")
    private View obtainPinnedView(RecyclerView parent, PinnedHeaderAdapter adapter, int position) {
        int viewType = adapter.getItemViewType(position);
        if (mPinnedHolder == null || mPinnedViewType != viewType) {
            mPinnedHolder = adapter.onCreatePinnedViewHolder(parent, viewType);
            mPinnedViewType = viewType;
        }
        if (mPinnedHolder == null) {
            return null;
        }
        View view = mPinnedHolder.itemView;
        // The holder is rebound on every frame, so a reused holder still shows the current
        // section.
        adapter.onBindPinnedViewHolder(mPinnedHolder, position);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed positive layout height is measured exactly; any other height or missing params
        // measure UNSPECIFIED, so the view takes its own height.
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        // The view is laid out at the origin so that draw paints in its own coordinates before the
        // canvas translation.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
