/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.entity): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.entity;

import android.os.Bundle;

public class InstanceStartParams {
    public InstanceStartParams(String p0, Bundle p1, Bundle p2) {
    }

    public String getAppId() {
        return null;
    }

    public String getStartUrl() {
        return null;
    }
}
