/*
 * Weex module through which JS calls API plugins by name and action. call first records a tracking
 * event with the class, action and params. Both methods then delegate to
 * WXContainerManager.callApiPlugin and return its result to JS.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class QAPCaller extends WXModule {
    @JSMethod(uiThread = false)
    public Object call(String name, String action, String paramsStr, String pageId, String pageUrl, String pageName) {
        // A tracking failure is swallowed, so it never stops the plugin call.
        try {
            HashMap<String, String> args = new HashMap<>();
            args.put("className", name);
            args.put("businessName", action);
            args.put("param", paramsStr);
            QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent", 0L, args);
        } catch (Exception e) {

        }
        return WXContainerManager.callApiPlugin(mWXSDKInstance, name, action, paramsStr, pageId, pageUrl
            , pageName);
    }

    @JSMethod(uiThread = false)
    public Object callSync(String name, String action, String paramsStr) {
        // Uses the shorter callApiPlugin overload, with no page id, URL or name.
        return WXContainerManager.callApiPlugin(mWXSDKInstance, name, action, paramsStr);
    }
}
