/*
 * Event pairing a list of loaded QTask objects with one QTaskComment; both fields start null.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class EventLoadCustomTask {
    public List<QTask> tasks;
    public QTaskComment comment;

    static {
        ReportUtil.by(-34371006);
    }
}
