// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;

public class CommitManager {
    public static void commitClick(Object arg0, String arg1) {}
    public static String getActivityPageName(Activity arg0) {
        return null;
    }
    public static String getActivityPageName(FragmentActivity arg0) {
        return null;
    }
}
