/*
 * Logs the question page's pause and resume under one fixed tag, each with the activity's string
 * form. The TaopaiParams argument is not logged. The class extends Tracker directly instead of
 * PageTracker, so it writes its own log lines.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;
import android.util.Log;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Reports of the question page. The reports go to the log.
 */
public class QuestionPageTracker extends Tracker {

    private static final String TAG = "QuestionPageTracker";

    public static final QuestionPageTracker TRACKER = new QuestionPageTracker();

    public void onActivityPause(Activity activity) {
        Log.i(TAG, "pause " + activity);
    }

    public void onActivityResume(Activity activity, TaopaiParams params) {
        Log.i(TAG, "resume " + activity);
    }
}
