/*
 * Holds process-wide in-app push state: one message waiting for the app to return to the
 * foreground, and an optional blacklist callback. init passes a listener to AppLifecycle.g. The
 * listener's forground callback re-runs InnerPushDisplayer with force true for any waiting
 * message.
 */
package com.alibaba.intl.android.notification.innerpush;

import android.app.Activity;

import androidx.core.util.Pair;

import anet.channel.util.AppLifecycle;

import com.alibaba.intl.android.notification.pojo.InnerPushObj;

/**
 * 前后台推送拆分逻辑
 */
public class InnerPushManager {

    private InnerPushObj waitingPushObj = null;
    private InnerPushBlackListCallback innerPushBlackListCallback ;

    public void init(InnerPushBlackListCallback callback) {
        AppLifecycle.g(new AppLifecycle.AppLifecycleListener() {
            @Override
            public void forground() {
                if (waitingPushObj != null) {
                    InnerPushDisplayer.displayInnerPush(waitingPushObj, true);
                }
            }

            @Override
            public void background() {

            }
        });
        innerPushBlackListCallback = callback;
    }

    /**
     * With no callback set, no page is blacklisted and the result is (false, null).
     */
    public Pair<Boolean,String> isInBlackList(Activity currentActivity){
        if (innerPushBlackListCallback != null) {
            return innerPushBlackListCallback.onInnerPushBlackList(currentActivity);
        }
        //未设置回调时默认不在黑名单中
        return new Pair<>(false, null);
    }

    public static class SingletonHolder {
        /**
         * The instance is created when SingletonHolder is first loaded, on first access.
         */
        public static final InnerPushManager INSTANCE = new InnerPushManager();
    }

    public static InnerPushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the callback set by init without registering another lifecycle listener.
     */
    public void setBlackListCallback(InnerPushBlackListCallback innerPushBlackListCallback) {
        this.innerPushBlackListCallback = innerPushBlackListCallback;
    }

    public void setWaitingPushObj(InnerPushObj val){
        waitingPushObj = val;
    }
}
