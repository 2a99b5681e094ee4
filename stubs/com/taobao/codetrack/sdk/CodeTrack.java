// Stand-in for the code-coverage tracking SDK: init keeps the context, collectCoverage writes the
// number of code ids recorded by ReportUtil to the log instead of uploading them.
package com.taobao.codetrack.sdk;

import android.content.Context;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CodeTrack {

    private static final String TAG = "CodeTrack";
    private static final CodeTrack INSTANCE = new CodeTrack();

    private Context context;

    public static CodeTrack getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        Log.i(TAG, "init");
    }

    public void collectCoverage() {
        Log.i(TAG, "coverage: " + ReportUtil.seen().size() + " code ids reached");
    }
}
