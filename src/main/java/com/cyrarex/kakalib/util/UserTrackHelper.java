/*
 * Hands out a new UserTrackWrapperTBS, backed by the static TBS calls, each time it is called.
 */
package com.cyrarex.kakalib.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class UserTrackHelper {

    static {
        ReportUtil.by(-2080643845);
    }

    public static UserTrackWrapperABS getUserTrackWrapper() {
        return new UserTrackWrapperTBS();
    }
}
