package com.alibaba.alimeeting.uisdk;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * Plain serializable value holder. The strings may stay null, and both dates stay 0 until
 * assigned.
 */
public class AMUIMeetingDetail implements Serializable {

    static {
        ReportUtil.by(-1259045486);
        ReportUtil.by(1028243835);
    }

    public String subject;
    public String password;
    public String shareMessage;
    public String shareLink;
    /** Link of the page where members rate the meeting afterwards; empty when there is none. */
    public String rateLink;

    public long beginDate = 0;
    public long endDate = 0;
}
