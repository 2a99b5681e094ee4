/*
 * Starts the container by running only the SDK part of InitIWBTask, crash collection and IWB
 * initialization, and then registering the Weex dispatcher module itself; the other Weex
 * components and bridge plugins from registerWeexAndPlugins are not registered on this path.
 */
package com.daldafen.launcher.container.qap;

import android.app.Application;

import com.alibaba.intl.android.container.base.IContainerManager;
import com.alibaba.intl.android.container.weex.WeexDispatchModule;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class QapContainerManager implements IContainerManager {
    static {
        ReportUtil.by(1867814856);
        ReportUtil.by(-6893706);
    }

    @Override
    public void initial(Application application) {
        InitIWBTask initIWBTask = new InitIWBTask();
        initIWBTask.initIwbSdks();
        try {
            WXSDKEngine.registerModule("dispatcher", WeexDispatchModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
