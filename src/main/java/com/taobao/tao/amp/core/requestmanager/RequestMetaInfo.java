/*
 * Pairs one listener registered with RequestManager under an identity with a finished flag that
 * has a plain getter and setter. RequestManager keeps these entries in per-identity lists and
 * matches listeners by reference.
 */
package com.taobao.tao.amp.core.requestmanager;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RequestMetaInfo {
    private IAmpCallbackListener listener;
    private boolean isFinished;

    static {
        ReportUtil.by(-719774154);
    }

    public IAmpCallbackListener getListener() {
        return listener;
    }

    public void setListener(IAmpCallbackListener listener) {
        this.listener = listener;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }
}
