/*
 * Exposes build identifier constants; being static final Strings, they are inlined into classes
 * that reference them.
 */
package com.alibaba.idst.nls.internal.config;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class Version {
    public static final String BuildVersion = "sdk-refactoring-79c0427";
    public static final String BuildTime = "2017-06-01";

    static {
        ReportUtil.by(1661470001);
    }
}
