/*
 * Holds one trace step: a code, optional data of type T, and the wall-clock time in milliseconds
 * taken when the node is constructed.
 */
package com.taobao.msg.messagekit.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TraceNode<T> {
    static {
        ReportUtil.by(1936327603);
    }

    public String code;
    public T data;
    public long startTime;

    public TraceNode(String code) {
        this(code, null);
    }

    public TraceNode(String code, T data) {
        this.code = code;
        this.data = data;
        this.startTime = System.currentTimeMillis();
    }
}
