/*
 * Holds the outcome of a snapshot request: an array of paths and one SnapShotResult, each
 * reachable as a public field or through its getter and setter.
 */
package com.taobao.video.vcp.impl.snapshot;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SnapShotResponse {

    public String[] paths;

    public SnapShotResult result;

    static {
        ReportUtil.by(795653524);
    }

    public String[] getPaths() {
        return paths;
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
    }

    public SnapShotResult getResult() {
        return result;
    }

    public void setResult(SnapShotResult result) {
        this.result = result;
    }
}
