/*
 * Integer task kinds. The status factory maps 1 and 3 to the private-message status, 2 and 4 to
 * the group one, and 0 to none.
 */
package com.taobao.tao.amp.core.msgprocessthread.tasks;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MsgProcessTaskType {
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIVATE_CHECK = 1;
    public static final int TYPE_GROUP_CHECK = 2;
    public static final int TYPE_PRIVATE_SYNC = 3;
    public static final int TYPE_GROUP_SYNC = 4;

    static {
        ReportUtil.trackClassLoad(1658183168);
    }
}
