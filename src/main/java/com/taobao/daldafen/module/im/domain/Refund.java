/*
 * Serializable holder for one refund of a trade; status and reason are kept as plain strings with
 * no checking, and refundId reads 0 until it is set.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * A refund of a trade: its id, status and reason.
 */
public class Refund implements Serializable {

    private static final long serialVersionUID = 1L;

    private long refundId;
    private String status;
    private String reason;

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
