/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.adapter;

import android.app.Activity;

public class IUserTrackerAdapter {
    public String getUtdid(Activity p0) {
        return null;
    }
}
