/*
 * Connects the Weex runtime to a remote debug proxy given as a URL. process publishes that URL
 * through WXEnvironment's static fields and reloads the JS service if the APK was not debuggable
 * before. It then records the URL's host and port in the QAPDebugger singleton and registers the
 * package id as a debuggable app in the space.
 */
package com.alibaba.icbu.iwb.extension.debug;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.taobao.weex.WXEnvironment;

public class QAPConnectDebugServerURIProcessor extends AbsQAPURIProcessor {
    private String weexDevTool;
    private String pluginId;

    /**
     * Only the space id reaches the base class, and the activity and target URL go up as null, so
     * the debug URL lives in weexDevTool instead.
     */
    public QAPConnectDebugServerURIProcessor(String space, String targetUrl, String packageId) {
        super(space, null, null);
        this.weexDevTool = targetUrl;
        this.pluginId = packageId;
    }

    @Override
    public boolean process() {
        if (TextUtils.isEmpty(weexDevTool)) {
            return false;
        }
        WXEnvironment.sRemoteDebugProxyUrl = weexDevTool;
        WXEnvironment.sDebugServerConnectable = true;

        // Read before the debuggable switch, so the JS service reload happens only on a change
        // from not debuggable.
        boolean prevDebuggable = WXEnvironment.isApkDebugable();
        QAPDebugger.changeWeexDebuggable(true);
        if (prevDebuggable == false) {
            JSServiceManager.reload(IWB.getApplication(), true);
        }

        Uri uri = Uri.parse(weexDevTool);
        QAPDebugger.getInstance().setDebugServerInfo(uri.getHost(), String.valueOf(uri.getPort()));
        QAPDebugger.reloadSDK(IWB.getApplication(), weexDevTool);

        if (!TextUtils.isEmpty(pluginId)) {
            QAPDebugger.getInstance().addDebuggableApp(this.spaceId, pluginId);
        }
        return true;
    }
}
