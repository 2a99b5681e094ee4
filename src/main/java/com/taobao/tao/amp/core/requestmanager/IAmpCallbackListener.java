/*
 * Base type for request callbacks; holds one identity string that RequestManager uses to group
 * listeners waiting on the same request.
 */
package com.taobao.tao.amp.core.requestmanager;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 回调监听器基类
 *
 */
public class IAmpCallbackListener {

    private String mIdentity;

    static {
        ReportUtil.by(733904160);
    }

    public String getIdentity() {
        return mIdentity;
    }

    public void setIdentity(String identity) {
        this.mIdentity = identity;
    }

}
