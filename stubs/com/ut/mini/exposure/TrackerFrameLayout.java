// Stand-in for the analytics SDK's exposure layout: a FrameLayout that an activity's content sits
// in; exposure refreshes and page leaves are written to the log instead of being measured and
// uploaded.
package com.ut.mini.exposure;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {

    private static final String TAG = "TrackerFrameLayout";

    public TrackerFrameLayout(Context context) {
        super(context);
    }

    public static void refreshExposureData() {
        Log.i(TAG, "refresh exposure");
    }

    public static void refreshExposureData(String pageName) {
        Log.i(TAG, "refresh exposure of " + pageName);
    }

    public static void refreshExposureDataByViewId(String pageName, String viewId) {
        Log.i(TAG, "refresh exposure of " + pageName + " view " + viewId);
    }

    /** The page left: its exposures end (unless exposure is off for this layout). */
    public void onPageDisAppear() {
        if (!ExposureUtils.isIgnored(this)) {
            Log.i(TAG, "page left: exposures of " + getContext().getClass().getSimpleName() + " end");
        }
    }
}
