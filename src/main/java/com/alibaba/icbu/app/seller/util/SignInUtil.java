/*
 * Updates the signed-in member's recent action time each time the app comes to the foreground,
 * through a lifecycle listener that is created lazily and registered with AppLifecycle.
 */
package com.alibaba.icbu.app.seller.util;

import android.alibaba.member.base.MemberInterface;
import android.app.Application;

import anet.channel.util.AppLifecycle;

public class SignInUtil {

    /**
     * The listener is created once and kept, so repeated calls pass the same listener instance
     * instead of a new one.
     */
    private static AppLifecycle.AppLifecycleListener sAppLifecycleListener;

    public static void handleRecordUserActionLifecycle(Application application) {
        if (sAppLifecycleListener == null) {
            sAppLifecycleListener = new AppLifecycle.AppLifecycleListener() {
                @Override
                public void forground() {
                    recordUserAction();
                }

                @Override
                public void background() {

                }
            };
        }
        // Any Throwable raised here is only printed, so the caller never sees a failure.
        try {
            AppLifecycle.g(sAppLifecycleListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void recordUserAction() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null) {
            memberInterface.updateUserRecentActionTime();
        }
    }

}
