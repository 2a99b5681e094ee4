/*
 * Holds one trace step as two strings; statusTime is kept as text and never parsed into a date, so
 * ordering steps by time means parsing it first.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * One step of a logistics trace: when and what happened.
 */
public class TransitStepInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String statusTime;
    private String statusDesc;

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
