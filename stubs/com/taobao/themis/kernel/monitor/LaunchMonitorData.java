/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.monitor): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.monitor;

public class LaunchMonitorData {
    private String mErrorCode;
    private String mErrorMessage;

    public void addPoint(String p0) {
    }

    public void commit(Object p0) {
    }

    public void setErrorCode(String p0) {
        this.mErrorCode = p0;
    }

    public void setErrorMessage(String p0) {
        this.mErrorMessage = p0;
    }
}
