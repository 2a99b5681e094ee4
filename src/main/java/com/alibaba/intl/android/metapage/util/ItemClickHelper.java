/*
 * Turns single taps on a RecyclerView into item clicks. The item touch listener feeds each
 * intercepted event to a gesture detector, whose tap callback finds the child under the touch
 * point and reports its ViewHolder, or reports a tap on empty space.
 */
package com.alibaba.intl.android.metapage.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper extends RecyclerView.SimpleOnItemTouchListener {
    private RecyclerView mRecyclerView;
    private final GestureDetectorCompat mGestureDetectorCompat;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);

        void onOtherAreaClick();
    }

    public ItemClickHelper(Context context, final OnItemClickListener onItemClickListener) {
        mGestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mRecyclerView != null && onItemClickListener != null) {
                    View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childView);
                        if (viewHolder != null) {
                            onItemClickListener.onItemClick(viewHolder);
                            return true;
                        }
                    } else {
                        onItemClickListener.onOtherAreaClick();
                    }
                }

                // Reached for empty-area taps and for a child with no holder;
                // SimpleOnGestureListener returns false here, so only item taps make the listener
                // intercept the event.
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // The RecyclerView is stored before the detector runs, so the tap callback already has it
        // for this same event.
        this.mRecyclerView = rv;
        return mGestureDetectorCompat.onTouchEvent(e);
    }
}
