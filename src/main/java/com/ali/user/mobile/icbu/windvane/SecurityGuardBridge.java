package com.ali.user.mobile.icbu.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

/**
 * The "Verify" bridge of the account pages. The security guard that would sign the page's
 * verification data is not part of this program, so no action is served: every call answers false
 * and the page's call fails.
 */
public class SecurityGuardBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return false;
    }
}
