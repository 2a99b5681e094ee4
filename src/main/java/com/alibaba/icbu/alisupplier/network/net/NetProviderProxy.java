/*
 * Provides one process-wide entry point for API calls, created lazily through a holder class on
 * the first getInstance call. Its constructor makes a NetProvider and fetches the config
 * implementation from CoreApiImpl. requestJdy2Api and every requestWGApi overload build a result
 * with status EXCEPTION without sending anything. The explicit-method requestJdyApi and the
 * header-taking requestApi return null, and the shorter overloads of each forward to them.
 * requestTopApi looks the account up by user id and turns a null from requestApi into an EXCEPTION
 * result, while ParamBuilder assembles the parameter maps all these calls take.
 */
package com.alibaba.icbu.alisupplier.network.net;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.top.android.TopAndroidClient;

import java.util.HashMap;
import java.util.Map;

public class NetProviderProxy {
    private SessionExpiredHandler sessionExpiredHandler;
    private NetProvider mNetProvider;
    private IConfig mConfigManager;

    private static final String sTAG = "NetProviderProxy";

    /**
     * Runs during the first getInstance, so an exception from CoreApiImpl here surfaces from that
     * call as an ExceptionInInitializerError.
     */
    private NetProviderProxy() {
        mNetProvider = new NetProvider();
        mConfigManager = CoreApiImpl.getInstance().getConfigImpl();
    }

    /**
     * The JVM initializes Holder, and so runs the constructor, exactly once, on the first read of
     * inst, even under concurrent getInstance calls.
     */
    public static class Holder {
        static NetProviderProxy inst = new NetProviderProxy();

        private Holder() {
        }
    }

    public static NetProviderProxy getInstance() {
        return Holder.inst;
    }

    public static void startHttpResponeHeaderCheck(long maxHeaderCostTime) {
        NetProvider.startHttpResponeHeaderCheck(maxHeaderCostTime);
    }

    public static void stopHttpResponeHeaderCheck() {
        NetProvider.stopHttpResponeHeaderCheck();
    }

    @Deprecated
    public <T> APIResult<T> requestJdyApi(IAccount account, JDY_API api, Request.HttpMethod httpMethod, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        return null;
    }

    /** The same call with the HTTP method that the API names. */
    public <T> APIResult<T> requestJdyApi(IAccount account, JDY_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        // Takes the method from the constant, so for GET_USER_INFO it passes GET on. The result is
        // whatever the five-argument overload returns, null included.
        return requestJdyApi(account, api, api.httpMethod, params, apiResponseParser);
    }

    /**
     * 请求接口
     * @param api 接口名
     * @param params 请求参数
     */
    public <T> APIResult<T> requestJdy2Api(IAccount account, JDY_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser){
        // Returns a new result with status EXCEPTION and an empty error string for any arguments;
        // nothing is sent.
        APIResult<T> apiResult = new APIResult<>();
        apiResult.setStatus(APIResult.Status.EXCEPTION);
        apiResult.setErrorString("");
        return apiResult;
    }

    public <T> APIResult<T> requestWGApi(IAccount account, JDY_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        return requestWGApi(account, api, params, apiResponseParser, null);
    }

    public <T> APIResult<T> requestWGApi(IAccount account, JDY_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser, HashMap<String, String> headerParams) {
        // Logs and returns a new EXCEPTION result whose error string is left unset, whatever the
        // arguments.
        LogUtil.e(sTAG, "requestJdyApi : account is null.");
        APIResult<T> apiResult = new APIResult<>();
        apiResult.setStatus(APIResult.Status.EXCEPTION);
        return apiResult;
    }

    /**
     * A gateway call named by its API name and HTTP method. No gateway is reachable from this
     * build, so like the other gateway calls it ends in an exception result.
     */
    public <T> APIResult<T> requestWGApi(IAccount account, String apiName, Request.HttpMethod httpMethod, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        LogUtil.e(sTAG, "requestWGApi " + apiName + ": no gateway reachable.");
        APIResult<T> apiResult = new APIResult<>();
        apiResult.setStatus(APIResult.Status.EXCEPTION);
        return apiResult;
    }

    public <T> APIResult<T> requestApi(IAccount account, StandardApi standardApi, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
     return requestApi(account, standardApi, params, apiResponseParser, null);
    }

    public <T> APIResult<T> requestApi(IAccount account, StandardApi standardApi, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser, HashMap<String, String> headerParams) {
        // Returns null for any arguments; requestTopApi checks for this null.
        return null;
    }


    /**
     * Calls a TOP API for the account with this user id; the result is read under the API's
     * response key.
     */
    public <T> APIResult<T> requestTopApi(long userId, TOP_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        // The account is looked up by user id and passed on without a null check.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        // Every TOP call is built as GET, whatever the API, using the method name and
        // responseJsonKey of the constant. For example, GET_TIME gives "taobao.time.get" and
        // "time_get_response".
        APIResult<T> apiResult = requestApi(account, StandardApi.createTopApi(Request.HttpMethod.GET, api.method, api.responseJsonKey),
                params, apiResponseParser);
        // Because a null from requestApi is replaced here, this method never returns null.
        if (apiResult == null) {
            apiResult = new APIResult<>();
            apiResult.setStatus(APIResult.Status.EXCEPTION);
            apiResult.setErrorString("");
        }
        return apiResult;
    }

    /**
     * The same call through the given TOP client; the request goes the same way as without one.
     */
    public <T> APIResult<T> requestTopApi(TopAndroidClient client, long userId, TOP_API api, Map<String, String> params, NetProvider.ApiResponseParser<T> apiResponseParser) {
        // The client is not passed on; only userId, api, params and the parser reach the call.
        return requestTopApi(userId, api, params, apiResponseParser);
    }

    public void setSessionExpiredHandler(SessionExpiredHandler sessionExpiredHandler) {
        this.sessionExpiredHandler = sessionExpiredHandler;
    }

    /**
     * 是否要同步时间，当Top 接口返回错误为78的时候，需要校对时间
     * @param subErrCode 子错误码
     * @param api API类型
     * @return 是否需要同步时间
     */
    private boolean needSyncServerTime(String subErrCode, TOP_API api) {
        // Calling equals on the literal gives false for a null sub-code. GET_TIME is excluded, so
        // an error from the time call itself never asks for a sync.
        return "78".equals(subErrCode) && api != TOP_API.GET_TIME;
    }

    private boolean needSyncServerTime(String subErrCode, String topApi) {
        return "78".equals(subErrCode) && topApi != TOP_API.GET_TIME.method;
    }

    /**
     * 是否是需要刷新Session的错误码<br> 目前25和27是这两类错误。
     *
     * @param errCode 错误码
     * @return 是否需要刷新Session
     */
    private boolean needRefreshAuth(String errCode) {
        return "25".equals(errCode) || "27".equals(errCode);
    }

    /**
     * 是否TopSession超时
     *
     * @param errCode 错误码
     * @return true topSession超时
     */
    private boolean isTopSessionExpired(String errCode) {
        return "54".equals(errCode);
    }

    /**
     * Each builder owns a new HashMap, and getParams hands out that same map, so params added
     * afterwards still show in it.
     */
    public static class ParamBuilder {
        private Map<String, String> params;

        public ParamBuilder() {
            params = new HashMap<>();
        }

        /**
         * Joins the names with commas into one "fields" entry, replacing any earlier one:
         * addFields("id", "title") stores "id,title". A null array stores nothing.
         */
        public ParamBuilder addFields(String... args) {
            if (params != null && args != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(args[i]);
                }

                params.put("fields", sb.toString());
            }

            return this;
        }

        public ParamBuilder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
