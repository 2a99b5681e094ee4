/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.app.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.app.api;

import android.app.Activity;

/** The screen a page is shown in. */
public class PageContext {
    private Activity activity;

    public PageContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
