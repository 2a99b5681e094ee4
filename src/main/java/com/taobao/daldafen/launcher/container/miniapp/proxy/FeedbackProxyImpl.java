/*
 * Builds feedback-page URLs for a mini app and opens them through whatever IRouterProxy RVProxy
 * returns. The overriding method sends app metadata as one JSON query parameter. The extra
 * overload sends error details as format arguments.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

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

import java.net.URLEncoder;

public class FeedbackProxyImpl implements IFeedbackProxy {
    @Override
    public void openFeedback(Context context, Page currentPage) {
        // Records a "Report" view hit before navigating, so the hit is logged even if opening the
        // URL fails.
        CommonUtils.commitViewHit(currentPage, "Report",new Pair<String, String>("miniapp_object_type","more"));

        JSONObject extraInfo = new JSONObject();
        extraInfo.put("appId", currentPage.getApp().getAppId());
        extraInfo.put("appName", currentPage.getApp().getAppName());
        extraInfo.put("appLogo", currentPage.getApp().getAppLogo());
        extraInfo.put("appVersion", currentPage.getApp().getAppVersion());
        // appendQueryParameter encodes each value, so the JSON string and start URL can be added
        // raw.
        Uri uri = Uri.parse("http://h5.m.taobao.com/feedback/detail.html?_f=qdp").buildUpon()
                .appendQueryParameter("extraInfo", extraInfo.toJSONString())
                .appendQueryParameter("fromPage", currentPage.getApp().getStartUrl())
                .build();
        RVProxy.get(IRouterProxy.class).openURL(context, currentPage, uri.toString(), null);
    }

    public void openFeedback(Context context, Page currentPage, String contentHead, String onClickUrl, ErrorInfo errorInfo){

        // Stays empty unless errorInfo carries a non-empty code.
        String errorCode = "";
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.errorCode)){
            errorCode = errorInfo.errorCode;
        }
        // The context's class name is used as fromPage.
        String fromPage = context.getClass().getName();
        String errorJson;
        // Any serialisation or encoding failure falls back to the literal "empty".
        try {
            errorJson = URLEncoder.encode(JSON.toJSONString(errorInfo),"UTF-8");
        } catch (Exception e) {
            errorJson = "empty";
        }
        // Every value except errorJson goes through Uri.encode; errorJson has already been
        // URL-encoded above.
        String url = String.format("https://market.m.taobao.com/markets/client/feedback_detail?wh_weex=true&seCate=BUG&cont=%1s&errCode=%2s&fromPage=%3s&error=%4s"
                ,Uri.encode(contentHead+","+onClickUrl),Uri.encode(errorCode),Uri.encode(fromPage),errorJson);

        RVProxy.get(IRouterProxy.class).openURL(context, currentPage, url, null );
    }
}
