/*
 * Registers WeexDispatchModule with the Weex engine under the module name "dispatcher"; a
 * WXException is printed and swallowed, so initial never passes it on.
 */
package com.alibaba.intl.android.container.weex;

import android.app.Application;

import com.alibaba.intl.android.container.base.IContainerManager;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class WeexContainerManager implements IContainerManager {
    @Override
    public void initial(Application application) {
        try {
            WXSDKEngine.registerModule("dispatcher", WeexDispatchModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
