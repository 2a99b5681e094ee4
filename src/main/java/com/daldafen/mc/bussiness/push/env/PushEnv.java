/*
 * Answers Mi push questions from MCPushEnv when running in the message-center process and through
 * RBMCApiHelper calls from any other process; mode switching here does nothing.
 */
package com.daldafen.mc.bussiness.push.env;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mc.RBMCApiHelper;

public class PushEnv {

    /**
     * 是否使用小米推送作为默认的push通道
     */
    public static boolean isMiPushMode() {

        // Only the message-center process reads MCPushEnv's static state directly.
        return AppContext.getInstance().isMessageCenterProcess() ? MCPushEnv.isMiPushMode() : RBMCApiHelper.invokeIsMiPushMode();
    }

    /**
     * 判断用户是否强制关闭小米推送
     */
    public static boolean isUserForceDisableMiPush() {
        return AppContext.getInstance().isMessageCenterProcess() ? MCPushEnv.isUserForceDisableMiPush() : RBMCApiHelper.invokeIsUserDisableMiPushMode();
    }

    /**
     * 空实现，切换push模式请使用 MCPushEnv#updatePushMode
     */
    public static void updatePushMode(int from, int mode) {

    }
}
