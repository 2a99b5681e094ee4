/*
 * Turns a request wrapper into a configured MtopBusiness call and turns the returned wrapper back
 * into typed data. buildMtopBuilder first merges several parameter maps into the JSON data string,
 * then sets the HTTP method, stream listeners, timeouts, headers, domains, retry count and user
 * id. getMtopHeaderRequestBuildr adds missing traffic and default headers to network requests, but
 * only to those tagged as mtop. Responses are parsed only when their retCode counts as success.
 * The one piece of shared state is the static DEBUG flag.
 */
package com.alibaba.intl.android.mtop;

import android.text.TextUtils;

import anet.channel.request.Request;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.mtop.domain.DomainStrategyCenter;
import com.alibaba.intl.android.mtop.domain.RequestDomain;
import com.alibaba.intl.android.mtop.statistic.StatisticMtopStreamListener;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.alibaba.intl.android.network.extras.RequestExtrasManager;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ErrorConstant;

/**
 * MtopSDK 相关的内部工具类。
 */
public class InternalMtopUtil {
    /**
     * Header name used by buildMtopBuilder and by getMtopHeaderRequestBuildr for the current app
     * country.
     */
    public static final String KEY_TRAFFIC = "traffic";
    /**
     * Process-wide flag that starts false and changes only through ennableDebug; isDebug reads it.
     */
    private static boolean DEBUG;

    /**
     * Writes into the map it is given, so the caller sees the new entry; an empty or null country
     * leaves the map unchanged.
     */
    private static void addTrafficHeader(Map<String, String> headers) {
        String country = DefaultParamsUtil.getCurrentAppCountry();
        if (!TextUtils.isEmpty(country)) {
            headers.put(KEY_TRAFFIC, country);
        }
    }

    /**
     * The data string is built before IntlMtopBusiness.build because build takes the finished
     * MtopRequest. The wrapper must be non-null, since its fields are read straight away.
     */
    public static MtopBusiness buildMtopBuilder(final Mtop mtop, final MtopRuntime mtopRuntime, final String instanceId, final MtopRequestWrapper requestWrapper) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(requestWrapper.apiName);
        mtopRequest.setVersion(requestWrapper.apiVersion);
        mtopRequest.setNeedEcode(requestWrapper.isNeedLogin());
        // Besides returning the JSON, this may store the merged map on mtopRequest.dataParams when
        // caching is on.
        String requestParams = generateMtopRequestData(mtopRequest, requestWrapper);
        if (!TextUtils.isEmpty(requestParams)) {
            mtopRequest.setData(requestParams);
        }
        IntlMtopBusiness business = IntlMtopBusiness.build(mtop, mtopRequest, instanceId);
        //增加 zstd 支持
        business.enableZstd(true);

        business.showLoginUI(false);
        if (!TextUtils.isEmpty(requestWrapper.userInfo)) {
            business.setUserInfo(requestWrapper.userInfo);
        }
        business.reqMethod(getMethodEnum(requestWrapper.method));
        // Stream mode needs both the flag and a stream listener; with the flag but no listener,
        // the request takes the normal branch.
        if (requestWrapper.isStreamMode() && requestWrapper.getStreamListener() != null) {
            business.streamMode(true);

            StatisticMtopStreamListener statisticStreamListener;
            // The statistic listener is used only when its option is enabled and it is non-null;
            // otherwise the plain stream listener is registered.
            if (requestWrapper.isEnableStreamModeStatistic()
                    && (statisticStreamListener = requestWrapper.statisticStreamListener) != null) {
                business.registerListener(statisticStreamListener);
            } else {
                business.registerListener(requestWrapper.getStreamListener());
            }

            // Zero or negative timeouts are not passed on, so the business keeps its own defaults;
            // the stream variant also passes the subsequent timeout.
            if (requestWrapper.socketTimeoutMilliSecond > 0) {
                business.setSocketTimeoutMilliSecond(requestWrapper.socketTimeoutMilliSecond, requestWrapper.getSubsequentTimeout());
            }
        } else {
            if (requestWrapper.socketTimeoutMilliSecond > 0) {
                business.setSocketTimeoutMilliSecond(requestWrapper.socketTimeoutMilliSecond);
            }
        }
        if (requestWrapper.connectionTimeoutMilliSecond > 0) {
            business.setConnectionTimeoutMilliSecond(requestWrapper.connectionTimeoutMilliSecond);
        }

        Map<String, String> headers = requestWrapper.getRequestHeaders();
        // A map is created only when the traffic header is enabled and the wrapper has none. If
        // the country is empty, that map stays empty and the size check below skips headers().
        if (mtopRuntime.enableTrafficHeader) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            addTrafficHeader(headers);
        }
        if (headers != null && headers.size() > 0) {
            business.headers(headers);
        }

        if (requestWrapper.isUseWua()) {
            business.useWua();
        }

        if (requestWrapper.isUseCache()) {
            business.useCache();
        }
        business.setPageName(requestWrapper.getPageName());
        business.setPageUrl(requestWrapper.getPageUrl());
        business.setBizId(requestWrapper.getBizId());
        business.setBizTopic(requestWrapper.getBizTopic());


        String onlineDomain = requestWrapper.onlineDomain;
        String preDomain = requestWrapper.preDomain;
        String dailyDomain = requestWrapper.dailyDomain;
        // Wrapper domains win for each environment separately; the rule result only fills the
        // empty ones. For example, a wrapper online domain plus a rule pre domain gives both, with
        // daily taken from the rule if the wrapper left it empty.
        RequestDomain requestDomain = DomainStrategyCenter.getRequestDomainByRule(requestWrapper);
        if (requestDomain != null) {
            if (TextUtils.isEmpty(onlineDomain)) {
                onlineDomain = requestDomain.onlineDomain;
            }
            if (TextUtils.isEmpty(preDomain)) {
                preDomain = requestDomain.preDomain;
            }
            if (TextUtils.isEmpty(dailyDomain)) {
                dailyDomain = requestDomain.dailyDomain;
            }
        }
        // Called even when all three domains are still empty or null.
        business.setCustomDomain(onlineDomain, preDomain, dailyDomain);

        // A value above 0 sets the retry count and -1 forces zero retries; 0 and other negatives
        // leave the default.
        int retryTimeNum = requestWrapper.getRetryTimes();
        if (retryTimeNum > 0) {
            business.retryTime(retryTimeNum);
        } else if (retryTimeNum == -1) {
            // 整个请求都不重试
            business.retryTime(0);
        }

        if (!TextUtils.isEmpty(requestWrapper.getUserId())) {
            business.setReqUserId(requestWrapper.getUserId());
        }
        return business;
    }

    /**
     * 根据 Mtop Request Params 来生成最终的 dataStr
     */
    private static String generateMtopRequestData(MtopRequest mtopRequest, MtopRequestWrapper requestWrapper) {
        // Maps are merged by successive putAll, so later sources overwrite earlier keys in this
        // order: app defaults, dynamic per-API params, simplified defaults, then the wrapper's own
        // params. A key present in both the defaults and the wrapper params ends up with the
        // wrapper value.
        String dataStr = "{}";
        if (requestWrapper == null) {
            return dataStr;
        }
        final Map<String, String> params = new HashMap<String, String>();
        if (requestWrapper.appendDefaultParams) {
            String apiName = mtopRequest.getApiName();
            String apiVersion = mtopRequest.getVersion();
            Map<String, String> defaultParams = DefaultParamsUtil.getAppParams();
            if (defaultParams != null) {
                params.putAll(defaultParams);
            }
            Map<String, String> dynamicParams = RequestExtrasManager.getDynamicParameters(apiName, apiVersion);
            if (dynamicParams != null) {
                params.putAll(dynamicParams);
            }
        }

        // Fetched every time but merged only when the wrapper asks for it, whatever
        // appendDefaultParams is.
        Map<String, String> simplifyParams = DefaultParamsUtil.geSimplifyDefaultParams();
        if (simplifyParams != null && requestWrapper.withSimplifyDefaultParams) {
            params.putAll(simplifyParams);
        }

        Map<String, String> extParams = requestWrapper.getRequestParametersAsStringMap();
        if (extParams != null) {
            params.putAll(extParams);
        }

        // With caching on, the merged map is also kept on the request.
        if (requestWrapper.isUseCache()) {
            mtopRequest.dataParams = params;
        }
        dataStr = convertMapToJsonDataStr(params);
        return dataStr;
    }

    /**
     * Matching ignores case because the input is upper-cased with an English locale. "get" becomes
     * GET; null or an unknown value such as "put" becomes POST.
     */
    private static MethodEnum getMethodEnum(String method) {
        if (method == null) {
            return MethodEnum.POST;
        }
        String upperMethod = method.toUpperCase(Locale.ENGLISH);
        MethodEnum methodEnum = MethodEnum.POST;
        if (MethodEnum.POST.getMethod().equals(upperMethod)) {
            methodEnum = MethodEnum.POST;
        } else if (MethodEnum.GET.getMethod().equals(upperMethod)) {
            methodEnum = MethodEnum.GET;
        } else if (MethodEnum.HEAD.getMethod().equals(upperMethod)) {
            methodEnum = MethodEnum.HEAD;
        } else if (MethodEnum.PATCH.getMethod().equals(upperMethod)) {
            methodEnum = MethodEnum.PATCH;
        }
        return methodEnum;
    }

    /**
     * 给 Request 添加 Header 头
     */
    public static Request.Builder getMtopHeaderRequestBuildr(Request request, boolean autoAddTrafficHeader, Map<String, String> defaultHeaders) {
        if (request == null) {
            return null;
        }
        Request.Builder builder = null;
        Map<String, String> headers = request.getHeaders();
        // Only requests whose f-refer header is exactly "mtop" are handled. Others, and requests
        // without headers, get null.
        if (headers == null || !"mtop".equals(headers.get("f-refer"))) {
            //仅兼容 Mtop 的参数注入
            return builder;
        }
        // A builder is created whenever traffic is missing and auto-add is on, even if the country
        // turns out empty and nothing is added.
        if (autoAddTrafficHeader
                && !headers.containsKey(KEY_TRAFFIC)) {
            builder = request.newBuilder();
            String country = DefaultParamsUtil.getCurrentAppCountry();
            if (!TextUtils.isEmpty(country)) {
                //系统预设 traffic
                builder.K(KEY_TRAFFIC, country);
            }
        }
        // Default headers are added only for keys the request lacks, so existing headers are never
        // replaced. Any Throwable is printed and the builder made so far is still returned; the
        // result is null if neither branch ran.
        try {
            if (defaultHeaders != null) {
                if (builder == null) {
                    builder = request.newBuilder();
                }
                for (Map.Entry<String, String> entry : defaultHeaders.entrySet()) {
                    String key = entry.getKey();
                    if (key != null && !headers.containsKey(key)) {
                        //自定义 Header
                        builder.K(key, entry.getValue());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return builder;

    }

    /**
     * 判断 mtop 请求结果是否成功
     *
     * @param retCode 请求结果
     * @return {@code true} is success,otherwise false.
     */
    private static boolean isMtopRequestSuccess(String retCode) {
        // Counts as success when ErrorConstant accepts the code or the code starts with FAIL_BIZ
        // in any case. For example, "fail_biz_x" upper-cases to "FAIL_BIZ_X" and returns true, so
        // business failures still have their data parsed.
        if (retCode == null) {
            return false;
        }
        if (ErrorConstant.isSuccess(retCode)) {
            return true;
        }
        String upperCaseRetCode = retCode.toUpperCase(Locale.ENGLISH);
        if (upperCaseRetCode.startsWith("FAIL_BIZ")) {
            //业务请求成功
            return true;
        }
        return false;
    }

    /**
     * Same as parseResponseAsObject with a null dataKey.
     */
    public static <T> T parseResponseDataAsObject(MtopResponseWrapper responseWrapper, Class<T> responseClz) throws MtopException {
        return parseResponseAsObject(responseWrapper, null, responseClz);
    }

    /**
     * Checks run in this order: a null class throws; a MtopResponseWrapper class returns the
     * wrapper unchanged, even if it is null or failed; void returns null. After that, a null
     * wrapper or an unsuccessful retCode returns null. String gives the raw JSON text, and any
     * other class is mapped by JsonMapper, whose failures are rethrown as MtopException
     * "ERROR_PARSE_JSON". Missing JSON data gives null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T parseResponseAsObject(MtopResponseWrapper responseWrapper, String dataKey, Class<T> responseClz) throws MtopException {
        // 仅支持 json 数据返回
        if (responseClz == null) {
            throw new IllegalArgumentException("responseType must have a valid value!!!");
        }
        if (MtopResponseWrapper.class.equals(responseClz)) {
            //直接返回 MtopResponseWrapper 类型
            return (T) responseWrapper;
        } else if (void.class.equals(responseClz)) {
            //不解析返回结果
            return null;
        }

        if (responseWrapper == null) {
            return null;
        }
        String retCode = responseWrapper.getRetCode();
        if (!isMtopRequestSuccess(retCode)) {
            return null;
        }
        T resultObj = null;
        if (String.class.equals(responseClz)) {
            // 原始字符串返回
            resultObj = (T) responseWrapper.getDataAsJsonStringByDataKey(dataKey);
        } else {
            String jsonData = responseWrapper.getDataAsJsonStringByDataKey(dataKey);
            if (jsonData != null) {
                try {
                    resultObj = JsonMapper.json2pojo(jsonData, responseClz);
                } catch (Exception e) {
                    throw new MtopException("ERROR_PARSE_JSON", "json2pojo error", e);
                }
            }
        }
        return resultObj;
    }

    /**
     * 转换 Map 到 dataStr
     *
     * @param datas 多个传入 Map，依次拼接为一个 JSON 对象字符串
     */
    @SuppressWarnings("unchecked")
    public static String convertMapToJsonDataStr(Map<String, String>... datas) {
        // Keys are written as they are, while values go through JSON.toJSONString for quoting and
        // escaping. Entries with a null key or value are skipped, as are null or empty maps.
        String resultJsonStr = "{}";
        if (datas != null && datas.length > 0) {
            StringBuilder builder = new StringBuilder(64);
            builder.append("{");
            for (Map<String, String> data : datas) {
                if (data == null || data.isEmpty()) {
                    continue;
                }
                Set<Map.Entry<String, String>> set = data.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key != null && value != null) {
                        try {
                            builder.append("\"");
                            builder.append(key);
                            builder.append("\"");
                            builder.append(":");
                            builder.append(JSON.toJSONString(value));
                            builder.append(",");
                        } catch (Throwable t) {
                            // A failing entry is logged only in debug mode, and the loop carries
                            // on with the next entry.
                            if (isDebug()) {
                                d(new StringBuilder(64).append("[convertMapToJsonDataStr] convert key=").append(key).append(",value=").append(value).append(" to dataStr error.").toString(), t);
                            }
                        }
                    }
                }
            }

            int length = builder.length();
            // Removes the trailing comma. With {"a":"1"} the builder holds {"a":"1", and becomes
            // {"a":"1"}. If nothing was appended the length is 1, so "{" stays and the result is
            // "{}".
            if (length > 1) {
                builder.deleteCharAt(length - 1);
            }
            builder.append("}");
            resultJsonStr = builder.toString();
        }
        return resultJsonStr;
    }

    public static void d(String info) {
        isDebug();
    }

    public static void d(final String msg, Throwable e) {
        isDebug();
    }

    public static void d(Object... objs) {
        if (isDebug() && objs != null) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objs) {
                if (obj != null) {
                    builder.append(obj.toString());
                }
            }
        }

    }

    /**
     * Sets the flag for the whole process; convertMapToJsonDataStr reads it through isDebug before
     * logging.
     */
    public static void ennableDebug(boolean enable) {
        DEBUG = enable;
    }

    public static boolean isDebug() {
        return DEBUG;
    }
}
