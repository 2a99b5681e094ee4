/*
 * Weex module that forwards a JS start-of-run mark to the LaunchTracker API plugin through the
 * container manager.
 */
package com.alibaba.icbu.tango.module.utils;

import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.taobao.weex.annotation.JSMethod;

public class DTTracker extends DTBaseModule {

    @JSMethod(uiThread = false)
    public void recordJSBeginRun() {
        try {
            // Any exception from the plugin call is caught and dropped, so it does not reach the
            // JS caller.
            WXContainerManager.callApiPlugin(mWXSDKInstance, "LaunchTracker", "recordJSBeginRun",
                    "{}", "0", "0", "0");
        } catch (Exception e) {
        }
    }

}
