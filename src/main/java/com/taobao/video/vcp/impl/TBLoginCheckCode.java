/*
 * Stores a check-code id and URL as untyped objects; setters exist, but nothing here reads them
 * back.
 */
package com.taobao.video.vcp.impl;

public class TBLoginCheckCode {
    private Object mCheckCodeId;
    private Object mCheckCodeUrl;

    public void setCheckCodeId(Object checkCodeId) {
        this.mCheckCodeId = checkCodeId;
    }

    public void setCheckCodeUrl(Object checkCodeUrl) {
        this.mCheckCodeUrl = checkCodeUrl;
    }
}
