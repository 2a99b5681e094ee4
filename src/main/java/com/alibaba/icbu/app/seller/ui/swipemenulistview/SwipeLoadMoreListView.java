package com.alibaba.icbu.app.seller.ui.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.icbu.app.seller.ui.LoadMoreListView;

/**
 * A LoadMoreListView whose rows show a menu (getMenuView) when swiped to the left; a tap on a menu
 * item goes to the OnSwipMenuItemClickListener with the row's position in the adapter.
 */
public class SwipeLoadMoreListView extends LoadMoreListView {

    /** A tap on an item (view) of the menu of the row at index of the adapter. */
    public interface OnSwipMenuItemClickListener {
        void onSwipMenuItemClicked(SwipeLoadMoreListView parent, View view, int index);
    }

    private OnSwipMenuItemClickListener menuItemClickListener;

    public SwipeLoadMoreListView(Context context) {
        super(context);
    }

    public SwipeLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipMenuItemClickListener(OnSwipMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /** The menu of the row at position; none (no swipe) unless a subclass gives one. */
    protected SwipeMenuView getMenuView(SwipeMenuAdapter adapter, int position) {
        return null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(this, adapter));
    }

    void onMenuItemClick(View view, int position) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onSwipMenuItemClicked(this, view, position);
        }
    }
}
