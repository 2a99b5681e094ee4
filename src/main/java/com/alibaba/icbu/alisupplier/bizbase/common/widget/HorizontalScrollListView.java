/*
 * A horizontal scroll view whose single base layout wraps an inner LinearLayout holding one view
 * per adapter item. setAdapter registers a DataSetObserver: onChanged rebuilds the inner layout
 * from scratch and onInvalidated empties it. Items are only added from onChanged, so nothing shows
 * until the adapter reports a data change. The inner layout's background and layout params can be
 * replaced from outside.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

/**
 * 同时有多子view的横向滑动控件
 */
@Deprecated
public class HorizontalScrollListView extends HorizontalScrollView {
    private Adapter mAdapter = null;
    private DataSetObserver mObserver = null;
    LinearLayout mlinearLayout = null;
    private float mLeftMargin = 0;
    /**
     * Gap placed to the right of each item, read from list_padding in init.
     */
    private float mRightMargin = 0;

    /**
     * Every rebuild clears all children and asks the adapter for a fresh view per position,
     * passing no convertView and no parent, so no views are reused. It relies on mAdapter being
     * set, which holds because only the observer registered in setAdapter calls it.
     */
    private void Refresh() {
        mlinearLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, (int) mRightMargin, 0);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mlinearLayout.addView(mAdapter.getView(i, null, null), layoutParams);
        }
        invalidate();
    }

    public HorizontalScrollListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * HorizontalScrollView hosts one direct child, so items go into an inner layout nested in a
     * base layout. The inner layout gets list_padding margins on both sides and a fixed 10-pixel
     * padding on all four sides.
     */
    private void init(Context context) {
        mlinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParameter = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int leftpading = (int) context.getResources().getDimension(R.dimen.list_padding);
        int rightpading = (int) context.getResources().getDimension(R.dimen.list_padding);
        layoutParameter.setMargins(leftpading, 0, rightpading, 0);
        mlinearLayout.setLayoutParams(layoutParameter);
        mlinearLayout.setPadding(10, 10, 10, 10);
        mLeftMargin = context.getResources().getDimension(R.dimen.list_padding);
        mRightMargin = context.getResources().getDimension(R.dimen.list_padding);
        LinearLayout baseLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        baseLayout.setLayoutParams(params);
        baseLayout.addView(mlinearLayout);
        addView(baseLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns null unless the index is inside both the adapter count and the current child count;
     * it reads the adapter, so setAdapter must have been called.
     */
    public View getChildItemView(int index) {
        if (index >= 0
                && index < mAdapter.getCount() && index < mlinearLayout.getChildCount()) {
            return mlinearLayout.getChildAt(index);
        }
        return null;
    }

    public void setAdapter(Adapter mAdapter) {
        // Unregistering the old observer stops the previous adapter's changes from rebuilding this
        // view.
        if (this.mAdapter != null && mObserver != null) {
            this.mAdapter.unregisterDataSetObserver(mObserver);
        }
        this.mAdapter = mAdapter;
        // A new observer is made on each call; it is the one stored for the next unregister.
        mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                Refresh();
            }

            @Override
            public void onInvalidated() {
                mlinearLayout.removeAllViews();
            }
        };
        mAdapter.registerDataSetObserver(mObserver);
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Delegates to the two-argument constructor, so init runs once here too.
     */
    public HorizontalScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * 设置线性布局LinearLayout的背景
     *
     * @param resourceId 背景图片资源ID
     */
    public void setInnerBackGround(int resourceId) {
        mlinearLayout.setBackgroundResource(resourceId);
    }

    /**
     * 设置线性布局LinearLayout的参数
     */
    public void setInnerLayoutParams(LinearLayout.LayoutParams params) {
        mlinearLayout.setLayoutParams(params);
    }
}
