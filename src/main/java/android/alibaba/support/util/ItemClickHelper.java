/*
 * Turns taps on a RecyclerView into item or empty-area callbacks: onInterceptTouchEvent records
 * the list and feeds each event to a gesture detector, whose single-tap handler finds the child
 * under the touch point and reports either its view holder or a tap outside any item.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper extends RecyclerView.SimpleOnItemTouchListener {
    /**
     * Set on every intercepted event, so it is null until the first touch and taps before then
     * report nothing.
     */
    private RecyclerView mRecyclerView;
    private final GestureDetectorCompat mGestureDetectorCompat;

    public ItemClickHelper(Context context, final OnItemClickListener onItemClickListener) {
        this.mGestureDetectorCompat = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mRecyclerView != null && onItemClickListener != null) {
                    View childView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView == null) {
                        onItemClickListener.onOtherAreaClick();
                        // A tap on empty space reports onOtherAreaClick but returns the default
                        // result, so the event is not claimed.
                        return super.onSingleTapUp(e);
                    }
                    RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(childView);
                    if (childViewHolder != null) {
                        onItemClickListener.onItemClick(childViewHolder);
                        return true;
                    }
                }
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mRecyclerView = rv;
        // Returns the detector's result, true for a tap on an item, and a true result makes the
        // RecyclerView hand that gesture to this listener instead of its children.
        return mGestureDetectorCompat.onTouchEvent(e);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder);
        void onOtherAreaClick();
    }
}
