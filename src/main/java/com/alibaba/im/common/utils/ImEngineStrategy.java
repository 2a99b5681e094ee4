/*
 * Singleton factory that picks IM service implementations by OS level. Below Android M, which is
 * API 23, each getter returns the TryCatch variant of its service; from API 23 up it returns the
 * plain DT variant. Every getter call builds a new service bound to the engine it is given, and
 * nothing is cached here.
 */
package com.alibaba.im.common.utils;

import android.os.Build;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.conversation.ImConversationServiceDT;
import com.alibaba.im.common.conversation.ImConversationServiceDTTryCatch;
import com.alibaba.im.common.login.ImImLoginServiceDTTryCatch;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.common.login.ImLoginServiceDT;
import com.alibaba.im.common.message.ImMessageService;
import com.alibaba.im.common.message.ImMessageServiceDT;
import com.alibaba.im.common.message.ImMessageServiceDTTryCatch;
import com.alibaba.im.common.tribe.ImTribeService;
import com.alibaba.im.common.tribe.ImTribeServiceDT;
import com.alibaba.im.common.tribe.ImTribeServiceDTTryCatch;

/**
 * @Description IM引擎策略包。含工厂的职责
 *
 * API 需要根据Android支持的最低版本模块来选择。
 */
public class ImEngineStrategy {
    /**
     * Holder idiom: INSTANCE is created when Singleton is first loaded, which happens on the first
     * getInstance call, and JVM class initialization makes that creation happen once.
     */
    public static final class Singleton {
        private static final ImEngineStrategy INSTANCE = new ImEngineStrategy();

        private Singleton() {
        }
    }

    private ImEngineStrategy() {

    }

    public static ImEngineStrategy getInstance() {
        return Singleton.INSTANCE;
    }

    public static boolean lessThanAndroidM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * All four getters branch on this one check, so changing it switches every service between the
     * TryCatch and plain variants together.
     */
    public boolean needImTryCatch() {
        return lessThanAndroidM();
    }

    public ImConversationService getConversationService(ImEngine imEngine) {
        // A new service instance is returned on each call, so callers that need a shared instance
        // must keep the one they receive.
        if (needImTryCatch()) {
            return new ImConversationServiceDTTryCatch(imEngine);
        } else {
            return new ImConversationServiceDT(imEngine);
        }
    }

    public ImLoginService getLoginService(ImEngine imEngine) {
        if (needImTryCatch()) {
            return new ImImLoginServiceDTTryCatch(imEngine);
        } else {
            return new ImLoginServiceDT(imEngine);
        }
    }

    public ImMessageService getMessageService(ImEngine imEngine) {
        if (needImTryCatch()) {
            return new ImMessageServiceDTTryCatch(imEngine);
        } else {
            return new ImMessageServiceDT(imEngine);
        }
    }

    public ImTribeService getTribeService(ImEngine imEngine) {
        if (needImTryCatch()) {
            return new ImTribeServiceDTTryCatch(imEngine);
        } else {
            return new ImTribeServiceDT(imEngine);
        }
    }
}
