/*
 * Static entry points to the CodeTrack singleton: one initialises it with the application context,
 * the other asks it to collect coverage.
 */
package com.taobao.daldafen.utils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.CodeTrack;

public class CodeTrackUtil {
    public static void initCodeTrace() {
        CodeTrack.getInstance().init(AppContext.getInstance().getContext());
    }

    public static void collectAverage() {
        CodeTrack.getInstance().collectCoverage();
    }
}
