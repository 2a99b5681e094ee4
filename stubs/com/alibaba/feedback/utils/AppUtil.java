// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import android.app.Activity;

public class AppUtil {
    public static Activity getRunningActivity() {
        return null;
    }
}
