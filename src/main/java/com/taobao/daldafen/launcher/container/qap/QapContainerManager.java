/*
 * Implements the container-manager hook by running only the IWB core setup from InitIWBTask and
 * registering the Weex "dispatcher" module, without the runtime plugin registrations or tracking.
 */
package com.taobao.daldafen.launcher.container.qap;

import android.app.Application;

import com.alibaba.intl.android.container.base.IContainerManager;
import com.alibaba.intl.android.container.weex.WeexDispatchModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class QapContainerManager implements IContainerManager {

    @Override
    public void initial(Application application) {
        InitIWBTask initIWBTask = new InitIWBTask();
        initIWBTask.initIWB();
        try {
            // A failure here is only printed, so `initial` never throws WXException to its caller.
            WXSDKEngine.registerModule("dispatcher", WeexDispatchModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
