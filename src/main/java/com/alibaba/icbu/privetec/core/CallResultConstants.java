/*
 * Integer codes for why a call attempt ended without being answered: no answer after ringing,
 * rejected, dial-out failure, callee busy, or cancelled; values run 1 to 5.
 */
package com.alibaba.icbu.privetec.core;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CallResultConstants {
    /**
     * 无应答(响铃后没人接)
     */
    public static final int NOT_ANSWER = 1;

    /**
     * 拒绝
     */
    public static final int REJECTED = 2;

    /**
     * 呼出失败
     */
    public static final int CONNECT_FAILED = 3;

    /**
     * 对方忙线
     */
    public static final int TARGET_BUSY = 4;

    /**
     * 取消
     */
    public static final int CANCELED = 5;

    static {
        // Runs once, when the class is first loaded.
        ReportUtil.by(580247212);
    }
}
