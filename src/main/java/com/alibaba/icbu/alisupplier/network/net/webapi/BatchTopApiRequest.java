/*
 * Bundles several API calls into one signed HTTP POST and splits the reply back into one Response
 * per queued call. Callers queue calls with addRequest. execute then URL-encodes each call's
 * parameters, joins them with a separator into a text body, and signs that body together with the
 * protocol parameters. It posts the result, splits the reply body, fires each queued callback with
 * the Response at the same index, and reports timings and outcomes to monitoring. The queue, the
 * cached partner id and the signing helper are per-instance state, and nothing here clears the
 * queue after execute.
 */
package com.alibaba.icbu.alisupplier.network.net.webapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.qianniu.android.base.HttpResponse;
import com.taobao.qianniu.android.base.TaobaoUtils;
import com.taobao.daldafen.android.base.monitor.AppMonitorTop;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ApiError;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.api.Response;
import com.taobao.top.android.auth.AccessToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 批量top api请求。
 */
public class BatchTopApiRequest {

    static final String sTAG = "BatchTopApiRequest";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * Used both to join the per-call segments of the request body and to split the reply body, and
     * sent to the server in the header named by BATCH_API_HEADER_SPLIT, so both sides agree on
     * where segments end.
     */
    public static final String BATCH_API_DEFAULT_SPLIT = "-###-";
    public static final String BATCH_API_HEADER_SPLIT = "top-api-separator";
    public static final String BATCH_API_PUBLIC_PARAMETER = "#PUBLIC#";

    protected TopAndroidClient mTopAndroidClient;
    /**
     * Built on the first call to getProtocalMustParams and then reused for the life of this
     * instance.
     */
    private String mPartnerId = null;

    //请求列表
    protected List<RequestWrapper> requestWrapperList;

    /**
     * Produces the signature headers both for the first attempt (through getProtocolHeaders) and
     * for each run of the retry hook in execute; the subclass uses it too.
     */
    protected TopMCSignHelper mTopMCSignHelper = new TopMCSignHelper();


    /**
     * One queued call: its parameters, the user whose access token and sub-account handling apply,
     * an optional callback, an optional handler to post that callback to, and an opaque flag
     * handed back to the callback unchanged.
     */
    public static class RequestWrapper {
        public TopParameters topParameters;
        public Long userId;
        public Request.Callback callback;
        public Handler callbackHandler;
        public Object requestFlag;
    }

    /**
     * A null client is rejected here, so execute's own null check only matters if a subclass
     * clears the field.
     */
    public BatchTopApiRequest(TopAndroidClient topAndroidClient) {
        if (topAndroidClient == null) {
            throw new IllegalArgumentException("client must not null.");
        }
        this.mTopAndroidClient = topAndroidClient;
        this.requestWrapperList = new ArrayList<RequestWrapper>();
    }


    /**
     * 添加请求
     * @param topParameters 一个api方法参数。
     * @param userId 用户id
     * @param callback 任务的回调，有可能是null，可能回调在主线程中。
     * @param callbackHandler api回调所要使用的hanlder
     * @param requestFlag 回调方法onCompleted所带的参数，传递给用户。
     * @return 批处理请求。
     */
    public BatchTopApiRequest addRequest(TopParameters topParameters, Long userId,
                                         Request.Callback callback, Handler callbackHandler, Object requestFlag) {
        // Nothing is validated on entry. A null topParameters only fails inside execute, where the
        // outer catch turns it into an error Response. The method returns this so that calls can
        // be chained.
        RequestWrapper requestWrapper = new RequestWrapper();
        requestWrapper.topParameters = topParameters;
        requestWrapper.userId = userId;
        requestWrapper.callback = callback;
        requestWrapper.requestFlag = requestFlag;
        requestWrapper.callbackHandler = callbackHandler;
        requestWrapperList.add(requestWrapper);
        return this;
    }


    /**
     * Indexes follow the order of addRequest calls. An index outside the queue throws
     * IndexOutOfBoundsException.
     */
    public RequestWrapper getRequest(int i) {
        return requestWrapperList.get(i);
    }


    /**
     * 执行批量top api调用
     */
    public List<Response> execute() {
        Response response = null;
        List<Response> result = new ArrayList<Response>();

        // cost measures preparation up to the POST, costRequest measures the POST alone, and
        // totalTime measures everything up to the callbacks. A failure before the network step
        // leaves the first two at 0.
        long start = System.currentTimeMillis();
        long cost = 0L;
        long costRequest = 0L;
        long totalTime;
        try {
            if (mTopAndroidClient == null) {
                throw new IllegalStateException("TopAndroidClient must not null.");
            }
            // An empty queue lands in the outer catch, where copyResponse adds nothing. execute
            // then returns an empty list and fires no callbacks.
            if (requestWrapperList == null || requestWrapperList.size() == 0) {
                throw new IllegalStateException("requestWrapperList is blank.this is no request object.");
            }

            //1、产生api调用的参数
            final StringBuilder apiParameter = new StringBuilder();
            for (int i = 0; i < requestWrapperList.size(); i++) {
                final RequestWrapper requestWrapper = requestWrapperList.get(i);
                // Each call gets its own session and method parameters, so calls made for
                // different users can share one batch.
                Map<String, String> apiParams = generateApiParams(requestWrapper.userId, requestWrapper.topParameters);

                String apiQueryParam = null;
                try {
                    apiQueryParam = WebUtils.buildQuery(apiParams, CHARSET_UTF8);
                } catch (UnsupportedEncodingException e) {
                    //忽略
                }
                if (StringUtils.isEmpty(apiQueryParam)) {
                    // A call with no encodable parameters still contributes a segment, so the
                    // number of segments stays equal to the number of queued calls.
                    apiQueryParam = "N"; //传递一个初始化singal。
                }
                apiParameter.append(apiQueryParam);

                //增加分隔符。
                if (i != requestWrapperList.size() - 1) {
                    // Separators go only between segments. Three calls a, b and c produce
                    // "a-###-b-###-c".
                    apiParameter.append(BATCH_API_DEFAULT_SPLIT).append("");
                }
            }

            //2、初始化请求参数及请求头
            String apiParameterStr = apiParameter.toString();

            // Only these protocol parameters go into the URL query, while the per-call segments
            // travel in the POST body.
            TreeMap<String, String> treeMap = getProtocalMustParams();

            //产生签名
            final String sign = TaobaoUtils.signTopBatchRequest(treeMap, apiParameterStr, mTopAndroidClient.getAppSecret());
            // The signature is added after it is computed, so it is not part of its own input. The
            // same value is also passed into the signature headers.
            treeMap.put("sign", sign);

            Map<String, String> headers = getProtocolHeaders(sign);

            String queryUrl = null;
            queryUrl = WebUtils.buildGetUrlForString(mTopAndroidClient.getEnv().getBatchApiUrl(), treeMap, CHARSET_UTF8);

            long end = System.currentTimeMillis();
            cost = end - start;
            //3、开始调用top 批量api
            HttpResponse httpResponse = null;

            try {
                // The anonymous interceptor is WebUtils' retry hook. Each time it runs, it calls
                // genMcSign again, so the headers get a fresh top-ts, top-prn and top-mc-sign
                // instead of reusing the first attempt's values.
                httpResponse = WebUtils.doPost(queryUrl, "text/plain", headers,
                        apiParameterStr.getBytes(CHARSET_UTF8),
                        CHARSET_UTF8,
                        mTopAndroidClient.getConnectTimeout(),
                        mTopAndroidClient.getReadTimeout(),
                        new WebUtils.RetryInterceptor() {
                            @Override
                            public void intercept(Map<String, String> headers) {
                                headers.putAll(mTopMCSignHelper.genMcSign(mTopAndroidClient.getAppKey(), null, null, sign));
                            }
                        });
                long endNetwork = System.currentTimeMillis();
                costRequest = endNetwork - end;
                //4、处理结果
                String[] docBodys = StringUtils.splitByWholeSeparator(httpResponse.getBody(), BATCH_API_DEFAULT_SPLIT);
                // A count mismatch means the reply is not call by call. The first segment is
                // parsed once, and that single Response is given to every call; for example, three
                // calls and a one-segment reply give three references to the same object.
                if (docBodys != null && docBodys.length != requestWrapperList.size()) {
                    String docBody = docBodys[0];
                    // A segment that is not JSON makes the JSONObject constructor throw, which the
                    // inner catch turns into an exception Response for every call.
                    ApiError apiError = Request.parseError(new JSONObject(docBody));
                    if (apiError != null) {
                        response = Response.fromError(null, apiError);
                    } else {
                        List<JSONObject> jsonList = Request.parseJson(docBody);
                        response = new Response(null, jsonList);
                    }
                    response.setContent(docBody);
                    if (httpResponse != null) {
                        response.setHeaders(httpResponse.getHeaders());
                    }
                    copyResponse(response, requestWrapperList, result);

                } else if (docBodys != null && docBodys.length == requestWrapperList.size()) {
                    for (int j = 0; j < docBodys.length; j++) {
                        String docBody = docBodys[j];
                        //判断，如果错误，就是A，如果正确，就是B.
                        if (docBody.contains("error_response")) {
                            ApiError apiError = Request.parseError(new JSONObject(docBody));
                            if (apiError != null) {
                                response = Response.fromError(null, apiError);
                            } else {
                                List<JSONObject> jsonList = Request.parseJson(docBody);
                                response = new Response(null, jsonList);
                            }
                            response.setContent(docBody);
                            if (httpResponse != null) {
                                response.setHeaders(httpResponse.getHeaders());
                            }
                            result.add(response);
                        } else {
                            List<JSONObject> jsonList = Request.parseJson(docBody);
                            response = new Response(null, jsonList);
                            response.setContent(docBody);
                            if (httpResponse != null) {
                                response.setHeaders(httpResponse.getHeaders());
                            }
                            result.add(response);
                        }
                    }
                } else {
                    // Reached only when the split returns null. Every call then receives the same
                    // synthetic "-9999" error with empty content.
                    final ApiError apiError = new ApiError();
                    apiError.setErrorCode("-9999");
                    apiError.setMsg("batch api unknow failed.");
                    response = Response.fromError(null, apiError);
                    response.setContent("");
                    if (httpResponse != null) {
                        response.setHeaders(httpResponse.getHeaders());
                    }
                    copyResponse(response, requestWrapperList, result);
                }

            } catch (Exception e) {
                // Network, split and JSON failures from the POST onward end here, and copyResponse
                // appends a shared exception Response for each queued call.
                LogUtil.e(sTAG, e.getMessage(), e);
                response = Response.fromError(e, null);
                response.setContent("");
                copyResponse(response, requestWrapperList, result);
            }
        } catch (Exception e) {
            // Failures while preparing the request end here, including a missing client, an empty
            // queue, or an exception thrown by signing or header generation.
            LogUtil.e(sTAG, e.getMessage(), e);
            response = Response.fromError(e, null);
            response.setContent("");
            copyResponse(response, requestWrapperList, result);
        }
        totalTime = System.currentTimeMillis() - start;

        //回调所有的request
        for (int i = 0; i < requestWrapperList.size(); i++) {
            final RequestWrapper requestWrapper = requestWrapperList.get(i);
            if (requestWrapper.callback != null) {
                final Response resp = result.get(i);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        requestWrapper.callback.onCompleted(resp, requestWrapper.requestFlag);
                    }
                };
                //如果没有handler，就用当前线程执行。
                if (requestWrapper.callbackHandler == null) {
                    r.run();
                } else {
                    //否则，就用记录下来的handler执行
                    requestWrapper.callbackHandler.post(r);
                }
            }
        }

        //发送网络监控数据
        batchApiMonitor(cost, costRequest, totalTime, requestWrapperList, result);

        // The caller gets the same list that the callbacks and the monitor read from.
        return result;
    }


    /**
     * Appends the same Response instance once per queued request, so every caller shares one
     * object and a change made by one caller is visible to the others.
     */
    private void copyResponse(Response response, List<RequestWrapper> list, List<Response> rt) {
        for (RequestWrapper wr : list) {
            rt.add(response);
        }
    }


    private TreeMap<String, String> getProtocalMustParams() {
        // The timestamp comes from the client's remote timestamp rather than the device clock.
        Long timestamp = mTopAndroidClient.getRemoteTimestamp();
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        treeMap.put(TopApiRequest.PARAM_TIMESTAMP, timestamp.toString());
        treeMap.put(TopApiRequest.PARAM_V, "2.0");
        treeMap.put(TopApiRequest.PARAM_APP_KEY, mTopAndroidClient.getAppKey());
        // The partner id is built once per instance and reused. It takes the form
        // "daldafen##Android##<versionName>##<deviceId>". A failed package lookup leaves
        // versionName null, which is appended as the text "null".
        if (mPartnerId == null) {
            Context context = CoreApiImpl.getInstance().getContext();
            StringBuilder partnerId = new StringBuilder("daldafen##");
            String versionName = null;
            try {
                versionName = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // The lookup failure is only printed, and partner id construction goes on.
                e.printStackTrace();
            }
            mPartnerId = partnerId.append("Android").append("##").append(versionName)
                    .append("##")
                    .append(TOPUtils.getDeviceId(context)).toString();
        }
        treeMap.put(TopApiRequest.PARAM_PARTNER_ID, mPartnerId);
        treeMap.put(TopApiRequest.PARAM_FORMAT, "json");
        treeMap.put(TopApiRequest.PARAM_SIGN_METHOD, "hmac");
        return treeMap;
    }


    /**
     * 获取批量top请求头
     */
    protected Map<String, String> getProtocolHeaders(String sign) {
        // Base protocol headers come from ProtocolUtils for this client, and the signature headers
        // are merged over them. The subclass overrides this method to take the base headers from a
        // second client.
        Map<String, String> hashMap = ProtocolUtils.getProtocolParams(mTopAndroidClient.getContext(), mTopAndroidClient);
        hashMap.putAll(mTopMCSignHelper.genMcSign(mTopAndroidClient.getAppKey(), null, null, sign));
        hashMap.put(BATCH_API_HEADER_SPLIT, BATCH_API_DEFAULT_SPLIT);
        // String.valueOf turns a null token into the text "null" instead of omitting the header.
        hashMap.put("umidtoken", String.valueOf(UUidUtils.getUmidToken()));
        return hashMap;
    }


    /**
     * 发送监控数据，必须要记录对应的错误，以便于服务端问题的快速查询。
     *
     * @param requestWrapperList
     * @param response
     */
    private void batchApiMonitor(long costPrepare, long costNetwork, long costTotal, List<RequestWrapper> requestWrapperList,
                                 List<Response> response) {
        // Iterates over the smaller of the two sizes, so an empty result list reports nothing, and
        // a longer result list only reports the first paramsize entries.
        int paramsize = requestWrapperList.size();
        int size = response.size();
        for (int i = 0; i < size && i < paramsize; i++) {
            APIResult apiResult = new APIResult();
            Response remoteResponse = response.get(i);
            String methodName = requestWrapperList.get(i).topParameters.getMethod();
            // Each non-null response is pushed to NetProvider with the three timings, whatever its
            // outcome. A failed response without a request error syncs an APIResult that has no
            // error fields set.
            if (remoteResponse != null) {
                if (remoteResponse.isSuccess()) {
                    AppMonitorTop.commitSuccess("batchRequest", methodName);
                    apiResult.setSuccess(true);
                    apiResult.setErrorCode("-2");
                    apiResult.setErrorString("response json is null.");
                } else {
                    if (remoteResponse.getRequestError() != null) {
                        apiResult.setSuccess(false);
                        ApiError apiError = remoteResponse.getRequestError().getApiError();
                        Exception e = remoteResponse.getRequestError().getException();
                        String errorCode = null;
                        String errorMsg = null;
                        // Error codes are chosen in order: the API error code, then the sub-code
                        // with its sub-message, then "-1" with the main message. For example, an
                        // empty code with sub-code "isv.x" reports "isv.x".
                        if (apiError != null) {
                            if (!TextUtils.isEmpty(apiError.getErrorCode())) {
                                errorCode = apiError.getErrorCode();
                                errorMsg = apiError.getMsg();
                                apiResult.setErrorCode(errorCode);
                                apiResult.setErrorString(errorMsg);
                                AppMonitorTop.commitFail("batchRequest", methodName, errorCode, errorMsg);
                            } else if (!TextUtils.isEmpty(apiError.getSubCode())) {
                                errorCode = apiError.getSubCode();
                                errorMsg = apiError.getSubMsg();
                                apiResult.setErrorCode(errorCode);
                                apiResult.setErrorString(errorMsg);
                                AppMonitorTop.commitFail("batchRequest", methodName, errorCode, errorMsg);
                            } else {
                                errorCode = "-1";
                                errorMsg = apiError.getMsg();
                                apiResult.setErrorCode(errorCode);
                                apiResult.setErrorString(errorMsg);
                                AppMonitorTop.commitFail("batchRequest", methodName, errorCode, errorMsg);
                            }
                        } else {
                            // Without an ApiError, the request error carries an exception, and its
                            // simple class name becomes the failure code sent to AppMonitorTop.
                            AppMonitorTop.commitFail("batchRequest", methodName, e.getClass().getSimpleName(), e.getMessage());
                            apiResult.setSuccess(false);
                            apiResult.setErrorCode("Exception");
                            apiResult.setErrorString(e.getMessage());
                        }
                    }
                }
                //回传服务端response返回时间
                NetProvider.syncMonitorData(costPrepare, costNetwork, costTotal, methodName, apiResult, true, "TOP");
            }
        }

    }


    /**
     * The long parameter unboxes the wrapper's Long userId when the call is made.
     */
    private Map<String, String> generateApiParams(long userId, TopParameters topParameters) {
        //API参数
        Map<String, String> apiParams = new HashMap<String, String>();

        //查看是否需要代子账户处理
        IAccountBehalf iAccountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        // The access token is looked up first. The account-behalf check may then add its own
        // entries to apiParams before the session and method are set.
        AccessToken accessToken = (AccessToken) CoreApiImpl.getInstance().getAccountBehalfImpl().checkTheAccessToken(
                mTopAndroidClient, userId);
        iAccountBehalf.checkTheForeAccountAndBehalf(userId, apiParams);

        if (accessToken != null) {
            // A non-empty client access token takes priority. Otherwise the token's own value
            // becomes the session.
            if (accessToken.getClientToken() == null || TextUtils.isEmpty(accessToken.getClientToken().getAccessToken())) {
                apiParams.put(TopApiRequest.PARAM_SESSION, accessToken.getValue());
            } else {
                apiParams.put(TopApiRequest.PARAM_SESSION, accessToken.getClientToken().getAccessToken());
            }
        }
        apiParams.put(TopApiRequest.PARAM_METHOD, topParameters.getMethod());
        Map<String, String> paramMap = topParameters.getParams();
        if (paramMap != null) {
            // The caller's parameters are merged last, so a caller entry named "session" or
            // "method" replaces the value set above.
            apiParams.putAll(paramMap);
        }

        List<String> fieldList = topParameters.getFields();
        if (fieldList != null) {
            // Fields are joined with commas. A list that joins to an empty string adds no fields
            // parameter.
            String fields = TextUtils.join(",", fieldList);
            if (!TextUtils.isEmpty(fields)) {
                apiParams.put(TopApiRequest.PARAM_FIELDS, fields);
            }
        }

        return apiParams;
    }

}
