/*
 * Opens feedback pages for a mini-app through the router proxy. The two-argument openFeedback
 * records a view hit, packs the app's id, name, logo and version into a JSON extraInfo parameter,
 * and opens a fixed feedback page. The five-argument overload builds a bug-report URL from the
 * business names, an error code, the calling context's class name and the error serialized as
 * JSON. Both hand the final URL to the IRouterProxy obtained from RVProxy.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.alibaba.triver.kit.api.proxy.IFeedbackProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.kit.api.utils.CommonUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.net.URLEncoder;

/**
 * 打开反馈页面接口实现
 */
public class FeedbackProxyImpl implements IFeedbackProxy {
    static {
        ReportUtil.by(-758331858);
        ReportUtil.by(-167099483);
    }

    @Override
    public void openFeedback(Context context, Page page) {
        CommonUtils.commitViewHit(page, "Report",
            new Pair<String, String>("miniapp_object_type", "more"));
        JSONObject extraParam = new JSONObject();
        extraParam.put("appId", page.getApp().getAppId());
        extraParam.put("appName", page.getApp().getAppName());
        extraParam.put("appLogo", page.getApp().getAppLogo());
        extraParam.put("appVersion", page.getApp().getAppVersion());
        // appendQueryParameter encodes each value, so the JSON text needs no manual escaping.
        Uri uri = Uri.parse(
            "http://h5.m.taobao.com/feedback/detail.html?_f=qdp")
            .buildUpon()
            .appendQueryParameter("extraInfo", extraParam.toJSONString())
            .appendQueryParameter("fromPage",
                page.getApp().getStartUrl()).build();
        RVProxy.get(IRouterProxy.class).openURL(context, page,
            uri.toString(), null);
    }

    /**
     * Not marked as an override. A null error leaves the error code empty but is still passed to
     * serialization.
     */
    public void openFeedback(Context context, Page page, String bizName,
                             String subName, ErrorInfo error) {

        // A missing error and an empty error code both produce an empty string.
        String errorCodeStr = "";
        if (error != null) {
            if (TextUtils.isEmpty(error.errorCode)) {
                errorCodeStr = "";
            } else {
                errorCodeStr = error.errorCode;
            }
        }
        //收集产品反馈信息
        String fromPage = context.getClass().getName();
        String errorJson;
        try {
            // If serialization or encoding throws, the literal empty is sent as the error instead.
            errorJson = URLEncoder.encode(JSON.toJSONString(error), "UTF-8");
        } catch (Exception e) {
            errorJson = "empty";
        }
        // The format specifiers take the arguments in order. errorJson was already URL-encoded
        // above, while the other three values are encoded here with Uri.encode.
        String uri = String
            .format("https://market.m.taobao.com/markets/client/feedback_detail?wh_weex=true&seCate=BUG&cont=%1s&errCode=%2s&fromPage=%3s&error=%4s",
                Uri.encode(bizName + "," + subName), Uri.encode(errorCodeStr), Uri.encode(fromPage),
                errorJson);
        RVProxy.get(IRouterProxy.class).openURL(context, page, uri, null);
    }

}
