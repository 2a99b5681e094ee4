// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.common (not served by a registry): only the members the program calls, written from its callers.
// Turns single taps on a RecyclerView into item clicks (the tapped child's holder) or a click on
// the empty area; it never takes the touch stream away from the list.
package com.alibaba.sdk.android.mediaplayer.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemClickHelper implements RecyclerView.OnItemTouchListener {

    private final GestureDetector mGestureDetector;
    private final OnItemClickListener mListener;
    private RecyclerView mRecyclerView;

    public ItemClickHelper(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mRecyclerView == null || mListener == null) {
                    return false;
                }
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onItemClick(mRecyclerView.getChildViewHolder(child));
                } else {
                    mListener.onOtherAreaClick();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder vh);

        void onOtherAreaClick();
    }
}
