/*
 * Task-creation event carrying two boolean flags, to-do and my-arranged, both false until the
 * sender sets them.
 */
package com.alibaba.icbu.alisupplier.api.qtask;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventCreateQTaskOK {
    public boolean isToDoTask = false;
    public boolean isMyArrangeTask = false;

    static {
        ReportUtil.by(1969082480);
    }
}
