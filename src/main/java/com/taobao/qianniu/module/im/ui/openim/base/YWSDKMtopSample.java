/*
 * Supplies a synchronous MTOP request hook for the IM SDK's advice point. Each overload builds an
 * MtopRequest, sends it through MtopWrapper with the device's apdid, and returns the response data
 * as a JSON string. The first overload takes the api name, version and flags as arguments. The
 * second reads them out of the params map and sends the remaining entries as data. Both return
 * null when the call throws, the response is missing or the API does not report success.
 */
package com.taobao.qianniu.module.im.ui.openim.base;

import com.ali.user.mobile.info.AppInfo;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKMtopAdvice;
import com.taobao.codetrack.sdk.util.ReportUtil;

import android.util.Log;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import org.json.JSONObject;

public class YWSDKMtopSample extends YWSDKMtopAdvice{

    static {
        ReportUtil.by(-1950408213);
    }

    public YWSDKMtopSample(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public String syncMtopRequest(String apiName, String apiVersion, boolean isNeedEcode, boolean isNeedSession, HashMap<String, String> params) {
        String ret = null;


        try {

            final MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(apiName);
            mtopRequest.setVersion(apiVersion);
            mtopRequest.setNeedEcode(isNeedEcode);
            mtopRequest.setNeedSession(isNeedSession);
            // Every entry of params is serialized into the request's data string as a business
            // field.
            mtopRequest.setData(ReflectUtil.converMapToDataStr(params));
            MtopResponse mtopResponse = MtopWrapper.build(null,mtopRequest, AppInfo.getInstance().getApdid()).syncRequest();
            // isApiSuccess gates the result, so a response that arrives but carries an API error
            // still leaves ret as null.
            if(mtopResponse != null && mtopResponse.isApiSuccess()) {
                JSONObject data = mtopResponse.getDataJsonObject();
                ret = data.toString();
            }

        } catch (final Exception e) {
            // Any exception is logged with the api name and swallowed, so callers only ever see a
            // null result, never a throw.
            Log.e("YWSDKMtopSample", "syncMtopRequest failed: " + apiName, e);
        }

        return ret;
    }

    @Override
    public String syncMtopRequest(HashMap<String, String> params) {
        String ret = null;
        try {
            final MtopRequest mtopRequest = new MtopRequest();
            // remove takes the control keys out of the map so only business fields reach
            // converMapToDataStr below; this changes the caller's map. A missing key gives null,
            // and Boolean.parseBoolean(null) is false, so absent needEcode or needSession mean
            // false. A null map throws here and is caught below, giving null.
            mtopRequest.setApiName(params.remove("api"));
            mtopRequest.setVersion(params.remove("version"));
            mtopRequest.setNeedEcode(Boolean.parseBoolean(params.remove("needEcode")));
            mtopRequest.setNeedSession(Boolean.parseBoolean(params.remove("needSession")));
            mtopRequest.setData(ReflectUtil.converMapToDataStr(params));

            MtopResponse mtopResponse = MtopWrapper.build(null,mtopRequest, AppInfo.getInstance().getApdid()).syncRequest();
            if(mtopResponse != null && mtopResponse.isApiSuccess()) {
                JSONObject data = mtopResponse.getDataJsonObject();
                ret = data.toString();
            }
        } catch (final Exception e) {
            Log.e("YWSDKMtopSample", "syncMtopRequest(params) failed", e);
        }
        return ret;
    }

}
