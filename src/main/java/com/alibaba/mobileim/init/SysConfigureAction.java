/*
 * An init step with no work of its own. Its only role is to tell the chain to interrupt once the
 * IM init latch has reached zero.
 */
package com.alibaba.mobileim.init;

import android.os.Looper;

import com.alibaba.hermes.init.action.BaseInitAction;
import com.alibaba.openatm.util.ImLog;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

class SysConfigureAction extends BaseInitAction {

    @Override
    public void init() {
    }

    private static boolean isDebug() {
        return ImLog.debug();
    }

    @Override
    public boolean shouldInterruptActionChain() {
        // In debug mode only, this logs whether the check is running on the main looper's thread.
        if (isDebug()) {
            ImLog.eLogin("IMInitializer", "Init IM Env End. imInitLatch.getCount()=0"
                + ", MainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
        return OpenIMManager.getImInitLatch().getCount() == 0;
    }

}
