/*
 * Mutable holder for the outcome of one load. It carries the load id, a success flag, the loaded
 * module as an untyped Object, an Android Bundle and an int result code. Nothing in the class ties
 * these together: success does not depend on resultCode.
 */
package com.taobao.daldafen.domain;

import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class LoadResult {
    private int loadId;
    private boolean success;
    /**
     * Typed as Object, so callers must cast it to the type they expect.
     */
    private Object module;
    private Bundle bundle;
    private int resultCode;

    static {
        ReportUtil.by(64625729);
    }

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getModule() {
        return module;
    }

    public void setModule(Object module) {
        this.module = module;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
