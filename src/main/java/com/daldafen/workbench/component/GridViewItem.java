/*
 * Base view for one grid cell driven by GridViewAdapter. inject passes the inflated cell view to
 * injectSubView and applies the hidden flag as INVISIBLE or VISIBLE. resetVew clears earlier
 * state, and initView binds a GridViewItemBean. The adapter reference is set before initView is
 * called, so subclasses can use it there.
 */
package com.daldafen.workbench.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class GridViewItem extends RelativeLayout {

    private boolean isHide = false;
    private GridViewAdapter gridViewAdapter;

    static {
        ReportUtil.by(1546032872);
    }

    public GridViewAdapter getGridViewAdapter() {
        return gridViewAdapter;
    }

    public final void setGridViewAdapter(GridViewAdapter gridViewAdapter) {
        this.gridViewAdapter = gridViewAdapter;
    }

    public void inject(View subView) {
        injectSubView(subView);
        // setIsHide alone changes nothing on screen; the flag takes effect on the next inject.
        if (isHide) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }
    public GridViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewItem(Context context) {
        super(context);
    }

    /**
     * 初始化View
     * */
    public abstract void initView(GridViewItemBean bean);

    public abstract void resetVew();

    public abstract void injectSubView(View subView);

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }
}
