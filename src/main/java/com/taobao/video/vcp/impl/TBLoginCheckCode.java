package com.taobao.video.vcp.impl;

public class TBLoginCheckCode {
    private Object mCheckCodeId;
    private Object mCheckCodeUrl;

    public void setCheckCodeId(Object p0) {
        this.mCheckCodeId = p0;
    }

    public void setCheckCodeUrl(Object p0) {
        this.mCheckCodeUrl = p0;
    }
}
