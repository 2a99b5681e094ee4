/*
 * Exposes one JS method, invoke, to Weex pages. It passes module, method and params to
 * DispatchCenter together with the page's context. Each Result it gets back is turned into a call
 * of either the success or the fail JS callback. Each result also sends a "container" custom event
 * that records the call and its outcome.
 */
package com.alibaba.intl.android.container.weex;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.DispatchCenter;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WeexDispatchModule extends WXModule {

    @JSMethod()
    public void invoke(final String module, final String method, final JSONObject params, final JSCallback successCallback, final JSCallback failCallback) {
        // A null params fails at once with null and skips both dispatch and tracking.
        if (params == null) {
            failCallback.invoke(null);
            return;
        }
        DispatchCenter.getInstance().methodCaller(mWXSDKInstance.getContext(), module, method, params, new ResultCallback() {
            @Override
            public void sendResult(Result result) {
                TrackMap map = new TrackMap();
                map.put("module", module);
                map.put("method", method);
                map.put("env", "weex");
                if (params != null) {
                    map.put("param", String.valueOf(params));
                }

                // Only failures record the result text, taken from Result.toString, in the event.
                if (result.isSuccess()) {
                    successCallback.invoke(result.getResultJSONObject());
                    map.put("isSuccess", String.valueOf(true));
                } else {
                    failCallback.invoke(result.getResultJSONObject());
                    map.put("isSuccess", String.valueOf(false));
                    map.put("result", result.toString());
                }
                // The event is sent after the JS callback has been invoked.
                MonitorTrackInterface.getInstance().sendCustomEvent("container", map);
            }
        });
    }
}
