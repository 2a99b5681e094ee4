/*
 * Sample bridge plugin with two toast methods: one replies through a callback and one shows a
 * toast.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

/**
 * 示例Api.
 */
public class HelloApi extends ApiPlugin {

    /**
     * Shows no toast. Non-empty text gets a success carrying a fixed string, and empty or null
     * text fails with code -1.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void toast(String text, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        if (!TextUtils.isEmpty(text)) {
            result.setData("Look at world!");
            callbackContext.success(result);
        } else {
            result.setErrorCode("-1");
            result.setErrorMsg("text is null");
            callbackContext.fail(result);
        }
    }

    /**
     * Shows the text as a short toast on mContext. Empty or null text does nothing, and there is
     * no callback to report either outcome.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
