/*
 * Static wrappers around the CodeTrack singleton: one initializes it with the app context, and one
 * triggers coverage collection.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.utils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.CodeTrack;

public class CodeTrackUtil {
    public static void collectAverage() {
        CodeTrack.getInstance().collectCoverage();
    }

    public static void initCodeTrace() {
        CodeTrack.getInstance().init(AppContext.getInstance().getContext());
    }
}
