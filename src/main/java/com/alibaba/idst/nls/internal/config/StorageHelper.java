/*
 * Records the app cache directory, with a trailing slash, as a shared static path; a null context
 * leaves any earlier path unchanged.
 */
package com.alibaba.idst.nls.internal.config;

import android.content.Context;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 为其他模块提供文件存储路径
 */
public class StorageHelper {
    public static String path = null;

    static {
        ReportUtil.by(1417918370);
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        path = context.getCacheDir().getAbsolutePath() + "/";
    }
}
