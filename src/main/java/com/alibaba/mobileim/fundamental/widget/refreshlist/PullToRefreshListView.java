/*
 * Mirrors PullToRefreshBase's four constructors, taking nothing, a context, a context and
 * attributes, or a context and a Mode, without extending it.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

public class PullToRefreshListView {
    public PullToRefreshListView() {}
    public PullToRefreshListView(android.content.Context arg0) {}
    public PullToRefreshListView(android.content.Context arg0, android.util.AttributeSet arg1) {}
    public PullToRefreshListView(android.content.Context arg0, com.alibaba.mobileim.fundamental.widget.refreshlist.Mode arg1) {}
}
