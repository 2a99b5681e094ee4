/*
 * Grid cell whose only behaviour is to clear the owning adapter's long-click position when its
 * data_layout view is tapped. GridViewAdapter calls inject, which sets root through injectSubView,
 * then sets the adapter, then calls initView, which attaches the click listener. This cell shows
 * nothing from the bean.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EmptyItemView extends GridViewItem {

    private Context context;
    private GridViewAdapter adapter;

    static {
        ReportUtil.by(-1041269797);
    }

    public EmptyItemView(Context context) {
        super(context);
        init(context);
    }

    public EmptyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public View root;
    private void init(Context context) {
        this.context = context;
    }


    @Override
    public void initView(GridViewItemBean gridViewItemBean) {
        adapter = getGridViewAdapter();
        // This needs injectSubView to have set root and setGridViewAdapter to have run first.
        // initItemViewByViewHolder does both before calling initView.
        root.setOnClickListener(listener);
    }

    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clearing resets the adapter's flag to DEFAULT_VALUE and calls notifyDataSetChanged,
            // so every cell refreshes.
            adapter.clearLongClickFlag();
        }
    };

    @Override
    public void resetVew() {

    }

    @Override
    public void injectSubView(View subView) {
        root = subView.findViewById(R.id.data_layout);
    }
}
