/*
 * Logs page events under the page name given by the subclass, which serves as the log tag.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Reports of a page: when it pauses and resumes. The reports go to the log.
 */
public class PageTracker extends Tracker {

    private final String page;

    protected PageTracker(String page) {
        this.page = page;
    }

    /**
     * Joins the name and the arguments with single spaces, for example event("size", 2) logs "size
     * 2"; a null argument prints "null".
     */
    protected void event(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.i(page, sb.toString());
    }

    public void onActivityPause(Activity activity) {
        event("pause", activity);
    }

    /**
     * The params are accepted but not logged.
     */
    public void onActivityResume(Activity activity, TaopaiParams params) {
        event("resume", activity);
    }
}
