/*
 * A CallbackContext that, instead of answering a pending call, reports the outcome as an
 * "onResultEvent" page event through the container. success and fail build the same payload (class
 * name, method name, parameters and the BridgeResult's full result map under "data"), log it with
 * the container's plugin id and fire it. Only the code inside that map tells success from failure;
 * progress notifications are dropped.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class ResultEventContext extends CallbackContext {
    private IPageContext mContainer;
    private RequestContext context;
    private static final String sTAG = "ResultEventContext";

    public ResultEventContext(IPageContext container, RequestContext context) {
        super();
        this.mContainer = container;
        this.context = context;
    }

    @Override
    public void success(BridgeResult bridgeResult) {
        JSONObject object = new JSONObject();
        object.put("className", context.className);
        object.put("methodName", context.methodName);
        try {
            // Params that are not a JSON object text, such as "abc", make parseObject throw, and
            // the raw string is sent instead.
            object.put("params",JSONObject.parseObject(context.params));
        } catch (Exception e) {
            object.put("params", context.params);
        }
        // getResult fills in code and msg and an empty "data" when it is missing, so the page
        // always sees the same shape.
        object.put("data", bridgeResult.getResult());

        StringBuilder builder = new StringBuilder(128);
        builder.append("触发成功恢复通知");
        IWBLogUtils.d(mContainer.getPluginId(), builder.toString(), " result:" + object.toJSONString());
        mContainer.fireEvent("onResultEvent", object);
    }

    @Override
    public void notify(BridgeResult bridgeResult) {

    }

    @Override
    public void fail(BridgeResult bridgeResult) {
        JSONObject object = new JSONObject();
        object.put("className", context.className);
        object.put("methodName", context.methodName);
        try {
            // Same fallback as in success: unparseable params are sent as the raw string.
            object.put("params",JSONObject.parseObject(context.params));
        } catch (Exception e) {
            object.put("params", context.params);
        }
        // For a failure, getResult puts the error code in the map and "unknown" when the message
        // is empty.
        object.put("data",  bridgeResult.getResult());

        StringBuilder builder = new StringBuilder(128);
        builder.append("触发失败恢复通知");
        IWBLogUtils.d(mContainer.getPluginId(), builder.toString(), " result:" + object.toJSONString());
        mContainer.fireEvent("onResultEvent", object);
    }
}
