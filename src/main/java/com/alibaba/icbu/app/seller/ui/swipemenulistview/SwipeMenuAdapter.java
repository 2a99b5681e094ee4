/*
 * Wraps a list's adapter so each row becomes a sideways-scrolling SwipeRow: the adapter's view,
 * stretched to the row's width, followed by the menu view that SwipeLoadMoreListView.getMenuView
 * gives for that position. All data calls pass straight to the wrapped adapter, so counts,
 * positions and ids match it. Taps on the content become the list's item clicks, shifted by the
 * header count. Taps on menu items close the row and go to the list's onMenuItemClick with the
 * row's adapter position. A row settles fully open or closed when the finger lifts.
 */
package com.alibaba.icbu.app.seller.ui.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the adapter of a SwipeLoadMoreListView: each row holds the adapter's view, as wide as the
 * list, followed by the list's menu view for that row, which a swipe to the left shows.
 */
public class SwipeMenuAdapter implements WrapperListAdapter {

    private final SwipeLoadMoreListView listView;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(SwipeLoadMoreListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeRow row;
        if (convertView instanceof SwipeRow) {
            row = (SwipeRow) convertView;
            // A recycled row may have been left open; closing it first keeps the new item from
            // showing scrolled to its menu.
            row.close();
            // Passing the old content as convertView lets the adapter reuse it; setContent skips
            // the swap when the same view comes back.
            row.setContent(adapter.getView(position, row.content, parent));
        } else {
            row = new SwipeRow(parent.getContext());
            row.setContent(adapter.getView(position, null, parent));
            // The menu is built only when a row is created, so a recycled row keeps the menu made
            // for the position it first showed.
            row.setMenu(listView.getMenuView(this, position));
        }
        // The click listeners read position at tap time, so it must be set on every bind, recycled
        // rows included.
        row.position = position;
        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    /**
     * A row: scrolls sideways between its content and its menu, and settles fully open or closed
     * when the finger lifts.
     */
    private class SwipeRow extends HorizontalScrollView {
        private final LinearLayout inner;
        private View content;
        private View menu;
        private int position;

        SwipeRow(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
            inner = new LinearLayout(context);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            // The inner layout is wrap_content wide so it can grow wider than the row, content
            // plus menu, which is what gives the row room to scroll.
            addView(inner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                inner.removeView(content);
            }
            content = view;
            // Width 0 only holds until onMeasure sets it to the row's width.
            inner.addView(view, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The row takes the touches, so a tap on the content is passed on as the list's item click.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list counts header rows in its positions: with one header view, adapter
                    // position 3 is reported as list position 4.
                    listView.performItemClick(SwipeRow.this, position + listView.getHeaderViewsCount(),
                            adapter.getItemId(position));
                }
            });
        }

        void setMenu(SwipeMenuView menuView) {
            menu = menuView;
            if (menu == null) {
                return;
            }
            inner.addView(menu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            OnClickListener itemClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    listView.onMenuItemClick(v, position);
                }
            };
            // A menu with no children acts as one item, so the whole menu view takes the click.
            if (menuView.getChildCount() == 0) {
                menuView.setOnClickListener(itemClick);
            }
            for (int i = 0; i < menuView.getChildCount(); i++) {
                menuView.getChildAt(i).setOnClickListener(itemClick);
            }
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The content is as wide as the row, so the menu starts off screen.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The width is written only when it differs, so repeated measures at the same size
            // leave the params untouched.
            if (content != null && content.getLayoutParams().width != width) {
                content.getLayoutParams().width = width;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scroll view handles the drag first; the snap is applied after it, on lift or
            // cancel.
            boolean handled = super.onTouchEvent(ev);
            int action = ev.getActionMasked();
            if (menu != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                int menuWidth = menu.getWidth();
                // Snaps to whichever end is nearer: with a 200 px menu, a row dragged 120 px opens
                // to 200, and one dragged 80 px closes back to 0.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            }
            return handled;
        }
    }
}
