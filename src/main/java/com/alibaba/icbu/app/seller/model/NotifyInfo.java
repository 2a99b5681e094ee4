package com.alibaba.icbu.app.seller.model;

import java.io.Serializable;

/**
 * A notice pushed to the seller; tid names the trade lead (for a matched RFQ, its id) the notice
 * is about.
 */
public class NotifyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
