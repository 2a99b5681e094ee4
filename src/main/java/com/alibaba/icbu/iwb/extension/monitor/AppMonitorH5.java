package com.alibaba.icbu.iwb.extension.monitor;

import android.text.TextUtils;

/**
 * Helpers for the monitoring of H5 pages.
 */
public class AppMonitorH5 {

    /**
     * The URL without its query and fragment, so that one page is reported under one name
     * whatever parameters it was opened with. Null gives "".
     */
    public static String toNakeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
