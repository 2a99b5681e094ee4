/*
 * Answers bridge reads of JSON data held by PageDataManager: page-scoped values under a key
 * derived from the page context, and global values under a key the caller gives.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

/**
 * Access to page data and global data.
 */
public class EnvPlugin extends ApiPlugin {

    /**
     * Expects JSON with a key field. userAgent is served from the SDK's custom options and skips
     * page storage. Other keys read page data stored under the MD5 of token followed by value; if
     * nothing is stored the call fails with QAP_FAILURE, and if the stored object lacks the key it
     * succeeds with null data.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getPageParam(String data, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        JSONObject dataJSON = JSONObject.parseObject(data);
        String key = dataJSON.getString("key");
        if ("userAgent".equals(key)) {
            bridgeResult.setData(QAPSDKManager.getInstance().getCustomOptions().get("userAgent"));
            callbackContext.success(bridgeResult);
            return;
        }
        // get page data.
        JSONObject json = PageDataManager.getData(MD5Utils.getMD5String(this.mPageContext.getToken() + this.mPageContext.getValue()));
        if (json == null) {
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg("no data in storage");
            callbackContext.fail(bridgeResult);
        } else {
            bridgeResult.setData(json.get(key));
            callbackContext.success(bridgeResult);
        }
    }

    /**
     * The raw data string is itself the storage key. The call succeeds even when nothing is
     * stored, with null data.
     */
    @IWBPluginAnno(runOnUIThread = false)
    public void getGlobal(String data, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        // get global data.
        JSONObject json = PageDataManager.getData(data);
        bridgeResult.setData(json);
        callbackContext.success(bridgeResult);
    }
}
