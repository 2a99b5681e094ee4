/*
 * Lays out every item of an Adapter as a child of a vertical LinearLayout, with no scrolling or
 * view reuse of its own, so a whole list can sit inside another scrolling container. setAdapter
 * registers a DataSetObserver whose change and invalidate callbacks both rebuild all children
 * through generateView. An optional divider built from styled attributes goes between items. Item
 * views, without dividers, are kept in items for lookup by tag.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来在ScrollView或者其他可滚动区域中添加生成 ListView的容器
 */
public class ExpandedListView extends LinearLayout {

    private Context mContext;

    private Adapter mAdapter;

    private DataSetObserver mObserver;

    //定义分隔条
    private int mDividerColor = -1, mDividerDrawable = -1, mDividerHeight = -1;

    /**
     * Item views in adapter order from the last rebuild, dividers excluded; each rebuild puts a
     * new list here.
     */
    private List<View> items;

    public ExpandedListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        items = new ArrayList<View>();
        TypedArray a = context.obtainStyledAttributes(attributes,
                R.styleable.ExpandedListView);

        try {
            // -1 marks an attribute as unset. The divider attribute is read as a resource id
            // first, and read as a color only when it is not a reference.
            mDividerHeight = a.getLayoutDimension(R.styleable.ExpandedListView_dividerHeight, -1);
            mDividerDrawable = a.getResourceId(R.styleable.ExpandedListView_divider, -1);
            if (mDividerDrawable == -1) {
                mDividerColor = a.getColor(R.styleable.ExpandedListView_divider, -1);
            }

        } finally {
            a.recycle();
        }
    }

    /**
     * Returns null, meaning no divider, unless a height and either a drawable or a color are set.
     * The width is MATCH_PARENT, so the divider spans the full row.
     */
    private View buildDivider() {
        if ((mDividerColor == -1 && mDividerDrawable == -1) || mDividerHeight == -1) {
            return null;
        }

        View view = new View(mContext);

        if (mDividerColor != -1) {
            view.setBackgroundColor(mDividerColor);
        } else if (mDividerDrawable != -1) {
            view.setBackgroundResource(mDividerDrawable);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mDividerHeight);
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Discards all children and rebuilds from position 0. A divider goes before each item but the
     * first, so n items get n-1 dividers. Passing null as convertView and parent gives the adapter
     * no view to reuse.
     */
    private void generateView() {
        if (mAdapter == null) {
            return;
        }

        removeAllViews();
        items = new ArrayList<View>();

        for (int i = 0, count = mAdapter.getCount(); i < count; i++) {
            if (i > 0) {
                View divider = buildDivider();
                if (divider != null) {
                    addView(divider);
                }
            }

            View itemView = mAdapter.getView(i, null, null);
            addView(itemView);
            items.add(itemView);
        }

    }

    /**
     * Linear search returning the first item whose tag equals the argument, or null when none
     * matches or no items were built.
     */
    public View getItemByTag(Object tag){
        for(View v : items){
            if(v.getTag() != null && v.getTag().equals(tag)){
                return v;
            }
        }
        return null;
    }

    public void setAdapter(Adapter adapter) {
        // The old adapter's observer is removed first so its later changes no longer rebuild this
        // view.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserver = null;
        }
        mAdapter = adapter;
        // A null adapter returns here, leaving the existing children and items in place.
        if (mAdapter == null) {
            return;
        }

        mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                generateView();
            }

            @Override
            public void onInvalidated() {
                generateView();
            }
        };
        mAdapter.registerDataSetObserver(mObserver);

        // Builds children at once, since the observer fires only on later data changes.
        generateView();
    }

    /**
     * Returns the held list itself; a later rebuild replaces it instead of updating it.
     */
    public List<View> getAllItems() {
        return items;
    }
}
