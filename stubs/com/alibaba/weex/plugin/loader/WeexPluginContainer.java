/*
 * Stand-in for the Weex extensions (com.alibaba.weex.plugin.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.weex.plugin.loader;

import android.app.Application;

public class WeexPluginContainer {
    public static void loadAll(Application p0) {
    }
}
