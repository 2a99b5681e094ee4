/*
 * Fastjson-bound result of the feeds open check; syncRequestFeedsOpen reads only responseCode,
 * treating "200" as open.
 */
package com.daldafen.launcher.luke;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class FeedsCheckResult implements Serializable {
    public String responseCode;
    public String entity;
    public String errorMsg;

    static {
        ReportUtil.by(776972853);
        ReportUtil.by(1028243835);
    }
}
