/*
 * DragGridView that measures itself tall enough to hold all of its rows instead of clipping them
 * to the parent's height limit. onMeasure sets a flag and onLayout clears it, so isOnMeasure
 * reports whether a measure pass has run with no layout after it. initData creates a
 * GridViewAdapter with the default item layouts and the add icon, installs it, and returns it.
 */
package com.daldafen.workbench.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DynamicGridView extends DragGridView {

    private boolean onMeasure = false;

    private Context mContext;

    static {
        ReportUtil.by(-2089183744);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicGridView(Context context) {
        super(context);
        init(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }


    public GridViewAdapter initData(Activity activity) {
        GridViewAdapter gridViewAdapter = new GridViewAdapter(activity);
        setAdapter(gridViewAdapter);
        return gridViewAdapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure = true;

        try {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size
            // bits. With AT_MOST, the grid measures its full content height up to that bound.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } catch (Exception e) {
            // If measuring with the expanded spec throws, the error is logged and the parent's
            // original height spec is used instead.
            LogUtil.e("dxh", e.getMessage(), e);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        onMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    public boolean isOnMeasure() {
        return onMeasure;
    }
}
