/*
 * Lets a web page close its hosting screen: nativeBack finishes the activity behind the plugin
 * context and reports success, and any other action returns false. mContext is cast to Activity
 * unchecked, so the plugin must run inside an activity.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class WVNative extends WVApiPlugin {

    static {
        ReportUtil.by(1719942119);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callBackContext) {
        if (StringUtils.equals("nativeBack", action)) {
            Activity activity = (Activity) mContext;
            activity.finish();
            callBackContext.success();
            return true;
        }

        return false;
    }
}
