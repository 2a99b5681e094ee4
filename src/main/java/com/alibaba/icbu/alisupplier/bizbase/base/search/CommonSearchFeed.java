/*
 * Base search feed that stores the last action type and selection flag for subclasses and builds
 * no view itself; getType reports 0 unless overridden.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.search;

import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CommonSearchFeed implements ICommonSearchFeed {
    static {
        ReportUtil.by(-1842758197);
        ReportUtil.by(-1254987936);
        // The mode values 0, 1 and 2 match the mode cases that
        // AbsContactSearchFeed.bindContactHolder switches on.
        SEARCH_NONE = 0;
        SEARCH_SINDGLE_SELECT = 1;
        SEARCH_MULTI_SELECT = 2;
    }

    /**
     * One span per feed instance, so each feed's highlighted text gets its own span object.
     */
    protected ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0894EC);


    protected int actionType;
    protected boolean selected;
    public static int SEARCH_NONE ;
    public static int SEARCH_SINDGLE_SELECT ;
    public static int SEARCH_MULTI_SELECT ;

    @Override
    public View getView(View convertView, ViewGroup viewGroup, boolean last, View.OnClickListener clickListener, int actionType, String tag) {
        this.actionType = actionType;
        return null;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getType() {
        return 0;
    }
}
