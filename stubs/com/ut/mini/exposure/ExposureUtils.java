// Stand-in for the analytics SDK's exposure helper: marks a view whose children are not to be
// counted as exposed.
package com.ut.mini.exposure;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ExposureUtils {

    private static final Set<View> IGNORED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    public static void setIgnoreTagForExposureView(View view) {
        if (view != null) {
            IGNORED.add(view);
        }
    }

    public static void clearIgnoreTagForExposureView(View view) {
        IGNORED.remove(view);
    }

    static boolean isIgnored(View view) {
        return IGNORED.contains(view);
    }

    /**
     * Tags a view for exposure tracking under a page and key. No analytics service is reachable,
     * so the exposure is written to the log.
     */
    public static void setExposure(View view, String pageName, String key, java.util.Map<String, String> args) {
        if (view == null || isIgnored(view)) {
            return;
        }
        android.util.Log.d("ExposureUtils", "exposure page=" + pageName + " key=" + key + " args=" + args);
    }
}
