/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.adapter;

import com.taobao.weex.common.WXJSExceptionInfo;

public class WXExceptionAdapter {
    public void onJSException(WXJSExceptionInfo p0) {
    }
}
