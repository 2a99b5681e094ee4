/*
 * Declares no members; its only code is a static block that calls ReportUtil.by when the class
 * loads.
 */
package com.taobao.tao.amp.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class MsgErrorConstant {
    static {
        ReportUtil.by(1633443691);
    }
}
