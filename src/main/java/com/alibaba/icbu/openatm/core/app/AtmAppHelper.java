package com.alibaba.icbu.openatm.core.app;

import android.app.Activity;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.AtmLog;

/**
 * Leaving the IM screens and checking that the member who opened them is still signed in.
 */
public final class AtmAppHelper {
    private static final String TAG = "AtmAppHelper";

    private AtmAppHelper() {
    }

    /**
     * Leaves the IM screens: the given screen and every other open IM screen close.
     */
    public static void goBack(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        AtmContext.getInstance().finishAll();
    }

    /**
     * Closes the IM screens when no member is signed in any more.
     */
    public static void checkAccount() {
        if (AccountManager.getAccount().getUserId() == null) {
            AtmLog.debug(TAG, "no member signed in, closing the IM screens");
            AtmContext.getInstance().finishAll();
        }
    }
}
