/*
 * Answers getStatus with whether the network counts as weak, taken as the negation of
 * NetworkUtils.isConnectedFast on the app context; any other action returns false.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;

public class WVWeakNetStatus extends WVApiPlugin {

    static {
        ReportUtil.by(1565691271);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext wvCallBackContext) {

        if (StringUtils.equals("getStatus", action)) {
            boolean wk = !NetworkUtils.isConnectedFast(AppContext.getInstance().getContext());

            JSONObject object = new JSONObject();
            // The flag is sent as a string, e.g. {"WeakNetStatus":"true"}, not as a JSON boolean.
            object.put("WeakNetStatus", Boolean.toString(wk));
            wvCallBackContext.success(object.toJSONString());
            return true;
        }

        return false;
    }
}
