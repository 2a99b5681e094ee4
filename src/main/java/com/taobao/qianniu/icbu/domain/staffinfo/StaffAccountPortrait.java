/*
 * Serializable holder for a single sub-account ID; the public field and its getter and setter read
 * and write the same value, which defaults to 0.
 */
package com.taobao.qianniu.icbu.domain.staffinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class StaffAccountPortrait implements Serializable{

    /**
     * 子账号ID
     */
    public long accountId;

    static {
        ReportUtil.by(12571903);
        ReportUtil.by(1028243835);
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
