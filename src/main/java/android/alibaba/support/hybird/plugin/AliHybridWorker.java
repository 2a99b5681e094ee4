/*
 * Turns a request object posted by a hybrid page into an mtop call and runs it.
 * buildHybridMtopRequest accepts both the old protocol keys (interface, params, isGetMethod) and
 * the new ones (interfaceName, parameters, method). It resolves the mtop API name, adds headers,
 * the access token and the device id, and returns null when no API can be named. fetchData then
 * sends that request synchronously on the calling thread and returns the data section as a JSON
 * string with mtop statistics attached, or null on failure.
 */
package android.alibaba.support.hybird.plugin;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopOceanMapping;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 网络请求拦截worker
 */
public class AliHybridWorker {

    public static final String TAG = "AliHybridWorker";

    /**
     * Adds the response statistics under _mtopStat_ when they are present. If data does not parse
     * to a JSON object, or any step throws, the original string is returned unchanged.
     */
    private static String addStatData(MtopResponseWrapper response, String data) {
        try {
            JSONObject jObject = JSON.parseObject(data);
            MtopStatisticData mtopStatisticData = response.getMtopStatisticData();
            if (mtopStatisticData != null) {
                jObject.put("_mtopStat_", mtopStatisticData);
            }
            return jObject.toJSONString();
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * 分发li请求到mtop
     */
    public static MtopRequestWrapper buildHybridMtopRequest(org.json.JSONObject requestData) {
        if (requestData == null)
            return null;
        String interfaceName = "";
        String nameSpace = null;
        String apiVersion = "1.0";
        String apiName = "";
        boolean isGetMethod = true;
        // 第一步：获取接口名
        // 判断是老协议还是新协议的interface参数
        if (requestData.has("interfaceName")) {
            interfaceName = requestData.optString("interfaceName");
        } else {
            interfaceName = requestData.optString("interface");
        }
        // 第二步：获取mtop映射使用的namespace
        if (requestData.has("nameSpace")) {
            nameSpace = requestData.optString("nameSpace");
        }
        // 第三步：获取mtop版本号
        if (requestData.has("apiVersion")) {
            apiVersion = requestData.optString("apiVersion");
        }
        // 获取mtop接口名
        if (requestData.has("apiName")) {
            // apiName is resolved in this order: an explicit apiName key, then the ocean-to-mtop
            // mapping of interfaceName, then a built name. For interfaceName foo.get with no
            // mapping, no nameSpace gives mtop.alibaba.intl.mobile.foo.get, and nameSpace ns gives
            // mtop.quake.ns.foo.get. With neither an apiName key nor a non-empty interface name,
            // the method returns null.
            apiName = requestData.optString("apiName");
        } else if (!TextUtils.isEmpty(interfaceName)) {
            apiName = MtopOceanMapping.getMtopApiNameByOceanApiName(interfaceName);
            if (TextUtils.isEmpty(apiName)) {
                if(TextUtils.isEmpty(nameSpace)){
                    /*添加namespace兼容逻辑，如果没有nameSpace传入，继续执行老的apiName拼装*/
                    apiName = "mtop.alibaba.intl.mobile." + interfaceName;
                }else{
                    /*完整的apiName拼装*/
                    apiName = "mtop.quake." + nameSpace + "." + interfaceName;
                }
            }
        }else{
            return null;
        }
        // 第四步：prepare callapplication
        if (requestData.has("method")) { // 新协议
            // The flag isGetMethod becomes true for method post in any letter case, or for
            // isGetMethod 1, and a true flag selects POST; any other value selects GET.
            isGetMethod = "post".equalsIgnoreCase(requestData.optString("method"));
        } else {// 老协议
            isGetMethod = requestData.optInt("isGetMethod") == 1;
        }
        String requestMethod = isGetMethod ? "POST" : "GET";
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper
                .build(apiName, apiVersion, requestMethod);
        // header
        Map<String, String> headerFields = new HashMap<String, String>();
        headerFields.put("Accept", "*/*");
        // Accept-Language carries only the language part of the default locale, such as en.
        headerFields.put("Accept-Language", Locale.getDefault().getLanguage());
        mtopRequestWrapper.setRequestHeaders(headerFields);
        // 第五步：设置请求体数据
        org.json.JSONObject parameters;
        if (requestData.has("parameters")) {
            parameters = requestData.optJSONObject("parameters");
        } else {// 老协议
            parameters = requestData.optJSONObject("params");
        }
        // Every parameter value is sent as a string through optString, so numbers and nested
        // objects become their text. A deviceId from the page is dropped, and the app's own
        // device_id is added below instead.
        if (parameters != null) {
            Iterator<String> iterator = parameters.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // 丢弃掉传入的deviceId
                if (TextUtils.equals(key, "deviceId"))
                    continue;
                String value = parameters.optString(key);
                mtopRequestWrapper.addRequestParameters(key, value);
            }
        }
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null) {
            String accessToken = memberInterface.getCurrentAccountAccessToken();
            // access_token is added only when a member is signed in with a non-empty token.
            if (!TextUtils.isEmpty(accessToken)){
                mtopRequestWrapper.addRequestParameters("access_token", accessToken);
            }
        }
        // 填充default parameters
        mtopRequestWrapper.addRequestParameters("device_id", ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext()));

        mtopRequestWrapper.enableDisplayRequestParameters(true, true);
        mtopRequestWrapper.appendDefaultParams = false;
        // 第六步：是否需要登录
        boolean needLogin = false;
        // Only the value true, as a string or a boolean (optString reads both as the text true),
        // turns login on; a missing key or any other value leaves it off.
        if(requestData.has("auth")){
            String authStr = requestData.optString("auth");
            needLogin = TextUtils.equals("true", authStr);
        }
        mtopRequestWrapper.setNeedLogin(needLogin);
        // 支持除了access_token之外的默认参数
        mtopRequestWrapper.setAppendDefaultParams(true);

        return mtopRequestWrapper;
    }

    /**
     * 同步获取mtop请求数据
     */
    public static String fetchData(MtopRequestWrapper mtopRequestWrapper) {
        // Blocks until the mtop call returns. It returns null for a null response, an unsuccessful
        // API result or an MtopException; other exceptions are not caught here.
        try {
            MtopResponseWrapper mtopResponseWrapper = MtopClient
                    .syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
            if (mtopResponseWrapper == null)
                return null;
            if (mtopResponseWrapper.isApiSuccess()) {
                String data = mtopResponseWrapper.getDataAsJsonString();
                // st only times addStatData for the info log.
                long st = System.currentTimeMillis();
                String s = !TextUtils.isEmpty(data)?addStatData(mtopResponseWrapper, data):data;
                LogUtil.i(TAG, "addStatData:" + String.valueOf(System.currentTimeMillis() - st));
                // Falls back to the raw data when the enriched string is empty.
                return !TextUtils.isEmpty(s)?s:data;
            }
        } catch (MtopException e) {
            e.printStackTrace();
        }
        return null;
    }
}
