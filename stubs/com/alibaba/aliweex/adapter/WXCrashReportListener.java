/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter;

import android.content.Context;
import com.taobao.weex.common.WXPerformance;

public interface WXCrashReportListener {
    default void commit(Context p0, String p1, String p2, WXPerformance p3, Object p4) {
    }
}
