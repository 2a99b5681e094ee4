/*
 * Serializable holder for a user's basic data: a single free-form source string that defaults to
 * null and is read or written directly or through its accessors.
 */
package com.taobao.qianniu.icbu.domain.staffinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * Description: 用户基础数据
 */
public class StaffMetaInfo implements Serializable {

    public String source;

    static {
        ReportUtil.by(169973788);
        ReportUtil.by(1028243835);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
