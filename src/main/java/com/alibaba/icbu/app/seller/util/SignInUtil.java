package com.alibaba.icbu.app.seller.util;

import android.alibaba.member.base.MemberInterface;
import android.app.Application;

import unnamed.at;

public class SignInUtil {

    private static at.AppLifecycleListener sAppLifecycleListener;

    public static void handleRecordUserActionLifecycle(Application application) {
        if (sAppLifecycleListener == null) {
            sAppLifecycleListener = new at.AppLifecycleListener() {
                @Override
                public void forground() {
                    recordUserAction();
                }

                @Override
                public void background() {

                }
            };
        }
        try {
            at.a(sAppLifecycleListener);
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
