/*
 * Public PullToRefreshListView subclass whose three constructors forward unchanged to the parent.
 * The Context-plus-AttributeSet constructor is the form Android layout inflation calls when the
 * view is declared in XML.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class YWPullToRefreshListView extends PullToRefreshListView {

    static {
        ReportUtil.by(-1155457423);
    }

    public YWPullToRefreshListView(Context context) {
        super(context);
    }

    public YWPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YWPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }
}
