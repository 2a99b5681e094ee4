/*
 * A generic class with four constructors, taking nothing, a context, a context and attributes, or
 * a context and a Mode; none of them keeps its arguments.
 */
package com.alibaba.mobileim.fundamental.widget.refreshlist;

public class PullToRefreshBase<T> {
    public PullToRefreshBase() {}
    public PullToRefreshBase(android.content.Context arg0) {}
    public PullToRefreshBase(android.content.Context arg0, android.util.AttributeSet arg1) {}
    public PullToRefreshBase(android.content.Context arg0, com.alibaba.mobileim.fundamental.widget.refreshlist.Mode arg1) {}
}
