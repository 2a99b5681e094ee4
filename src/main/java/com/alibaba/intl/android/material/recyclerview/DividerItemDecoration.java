/*
 * Puts a divider drawable after each row (vertical) or column (horizontal) of a linear list,
 * except after the adapter's last item. getItemOffsets reserves a gap the size of the drawable's
 * intrinsic height or width below or to the right of each item. onDraw then paints the drawable
 * into that gap for each attached child. Both methods use the same last-item and null-drawable
 * rules, so the space kept and the divider drawn line up.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the rows (VERTICAL) or columns (HORIZONTAL) of a linear list; the
 * drawable's intrinsic height (or width) is the space kept for it. No divider after the last item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int dividerResId) {
        // Only the two LinearLayoutManager orientation constants are accepted; any other value
        // fails here at construction.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation " + orientation);
        }
        mOrientation = orientation;
        mDivider = ContextCompat.getDrawable(context, dividerResId);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no drawable nothing is painted, and getItemOffsets reserves no space either.
        if (mDivider == null) {
            return;
        }
        int childCount = parent.getChildCount();
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With no adapter, or for the adapter's last item, the child gets no divider.
            if (adapter == null || position == adapter.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The divider starts below the child's bottom margin and follows its vertical
                // translation, so it moves with an animated item. For example, bottom 200, margin
                // 8 and translationY 4.6 give top 213.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The divider spans the list's width inside its horizontal padding and is as tall
                // as the drawable's intrinsic height.
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // This is the horizontal form: the divider starts past the right margin plus the
                // rounded X translation and spans the height inside the vertical padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // This is the same last-item test as onDraw, so no gap is kept where no divider will be
        // painted.
        boolean last = adapter == null || position == adapter.getItemCount() - 1;
        if (mDivider == null || last) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // For example, a drawable with intrinsic height 2 leaves 2 px under each item except
            // the last.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
