/*
 * Process-wide holder of the optional floating-chat callback. The holder class creates the single
 * instance on the first call to getInstance.
 */
package com.taobao.daldafen.module.im.utils;

import androidx.annotation.Nullable;

public class SellerImBizProvider {

    @Nullable
    private FloatChatService mFloatChatService;

    public static SellerImBizProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SellerImBizProvider() {
    }

    @Nullable
    public FloatChatService getFloatChatService() {
        return mFloatChatService;
    }

    public void setFloatChatService(FloatChatService floatChatService) {
        mFloatChatService = floatChatService;
    }

    public static class InstanceHolder {
        private final static SellerImBizProvider INSTANCE = new SellerImBizProvider();

        private InstanceHolder() {
        }
    }
}
