/*
 * Reports whether the keyguard is currently locked, returning false when the system service cannot
 * be reached. Each result is logged.
 */
package com.taobao.daldafen.module.im.utils;

import android.app.KeyguardManager;
import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.openatm.util.ImLog;

public class KeyguardHelper {

    private static final String TAG = "KeyguardHelper";

    private static boolean isShowLockScreenApi16() {
        boolean isLocked = false;
        try {
            // Any failure here, including a missing service, leaves isLocked false.
            KeyguardManager km = (KeyguardManager) AppContext.getInstance().getContext().getSystemService(Context.KEYGUARD_SERVICE);
            isLocked = km.isKeyguardLocked();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLocked;
    }

    public static boolean isShownLockScreen() {
        boolean isShown = false;
        try {
            isShown = isShowLockScreenApi16();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result of every call is logged, including the false fallback.
        ImLog.dMsg(TAG, "isShownLockScreen=" + isShown);
        return isShown;
    }
}
