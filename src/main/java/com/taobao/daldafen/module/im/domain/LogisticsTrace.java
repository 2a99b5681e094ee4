package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The logistics trace of a trade: company, tracking number (out_sid) and the transit steps.
 */
public class LogisticsTrace implements Serializable {

    private static final long serialVersionUID = 1L;

    private String outSid;
    private String companyName;
    private String tid;
    private String status;
    private List<TransitStepInfo> traceList;

    public String getOutSid() {
        return outSid;
    }

    public void setOutSid(String outSid) {
        this.outSid = outSid;
    }

    /**
     * The tracking number, which is the out_sid of the trace.
     */
    public String getTrackingNumber() {
        return outSid;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The transit steps; null when the response had no trace list.
     */
    public List<TransitStepInfo> getTransitSteps() {
        return traceList;
    }

    public void setTraceList(List<TransitStepInfo> traceList) {
        this.traceList = traceList;
    }
}
