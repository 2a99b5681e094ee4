/*
 * Holds a feeds-publish response as three public strings: entity, error message and response code.
 */
package com.daldafen.launcher.luke;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class FeedsPublishResult implements Serializable {

    public String entity;
    public String errorMsg;
    public String responseCode;

    static {
        ReportUtil.by(-761002756);
        ReportUtil.by(1028243835);
    }
}
