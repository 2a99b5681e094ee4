/*
 * Stand-in for the API gateway SDK (mtopsdk): builds one gateway call and carries it out over
 * HTTP (OkHttp) to the address that MtopSetting names, this machine by default. The call goes to
 * {gateway}/{api}/{version}/ with the request's data as the "data" parameter (query for GET, form
 * for POST); the answer's status, headers and body come back in an MtopResponse, and a failed
 * transfer comes back as a network error code, through the caller's listener or as the return value.
 */
package mtopsdk.mtop.intf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.mtop.util.MtopStatistics;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MtopBuilder {
    private static final String TAG = "mtopsdk.MtopBuilder";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRCODE_ILLEGAL_REQUEST = "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR";

    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    public MtopRequest request;
    public MtopNetworkProp mtopProp = new MtopNetworkProp();
    public MtopListener listener;
    protected Mtop mtopInstance;
    protected Object requestContext;

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtopInstance = mtop;
        this.request = request;
        this.mtopProp.ttid = ttid;
    }

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, MtopConvert.inputDoToMtopRequest(input), ttid);
    }

    public MtopBuilder(MtopRequest request, String ttid) {
        this(Mtop.instance(Mtop.Id.INNER, null), request, ttid);
    }

    public MtopBuilder(IMTOPDataObject input, String ttid) {
        this(Mtop.instance(Mtop.Id.INNER, null), input, ttid);
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder reqContext(Object context) {
        this.requestContext = context;
        this.mtopProp.reqContext = context;
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            mtopProp.method = method;
        }
        return this;
    }

    public MtopBuilder protocol(ProtocolEnum protocol) {
        if (protocol != null) {
            mtopProp.protocol = protocol;
        }
        return this;
    }

    public MtopBuilder retryTime(int retryTimes) {
        mtopProp.retryTimes = Math.max(0, retryTimes);
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            if (mtopProp.requestHeaders == null) {
                mtopProp.requestHeaders = new HashMap<>();
            }
            mtopProp.requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder setJsonType(JsonTypeEnum jsonType) {
        if (jsonType != null) {
            mtopProp.jsonType = jsonType;
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            mtopProp.connTimeout = timeout;
        }
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            mtopProp.socketTimeout = timeout;
        }
        return this;
    }

    /**
     * Kept with the call's settings only: requests still go to the gateway address that
     * MtopSetting names.
     */
    public MtopBuilder setCustomDomain(String onlineDomain, String preDomain, String dailyDomain) {
        // This stub keeps only the online domain and drops preDomain and dailyDomain, and buildUrl
        // never reads customDomain, whereas the SDK sends the call to the custom domain of the
        // current environment.
        if (onlineDomain != null) {
            mtopProp.customDomain = onlineDomain;
        }
        return this;
    }

    /** Kept like setCustomDomain(String, String, String). */
    public MtopBuilder setCustomDomain(String domain) {
        return setCustomDomain(domain, null, null);
    }

    public MtopBuilder setBizId(int bizId) {
        mtopProp.bizId = bizId;
        return this;
    }

    public MtopBuilder setUserInfo(String userInfo) {
        mtopProp.userInfo = userInfo;
        return this;
    }

    public MtopBuilder useWua() {
        mtopProp.useWua = true;
        return this;
    }

    /** The answer of a call that failed before anything came back: it has no headers. */
    protected MtopResponse errorResponse(String code, String msg) {
        MtopResponse response = new MtopResponse(code, msg);
        response.setHeaderFields(new HashMap<String, List<String>>());
        if (request != null) {
            response.setApi(request.getApiName());
            response.setV(request.getVersion());
        }
        return response;
    }

    private HttpUrl buildUrl() {
        HttpUrl base = HttpUrl.parse(MtopSetting.getGatewayUrl() + "/");
        if (base == null) {
            return null;
        }
        HttpUrl.Builder url = base.newBuilder()
                .addPathSegment(request.getApiName())
                .addPathSegment(request.getVersion())
                .addPathSegment("");
        Map<String, String> query = new HashMap<>();
        if (mtopProp.ttid != null) {
            query.put("ttid", mtopProp.ttid);
        }
        if (mtopProp.jsonType != null) {
            query.put("type", mtopProp.jsonType.getJsonType());
        }
        if (mtopProp.method != MethodEnum.POST) {
            query.put("data", request.getData() == null ? "{}" : request.getData());
        }
        for (Map.Entry<String, String> e : query.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return url.build();
    }

    /** Carries the call out on this thread and gives back the answer or the error. */
    public MtopResponse syncRequest() {
        MtopStatistics stat = new MtopStatistics();
        stat.startTime = System.currentTimeMillis();
        MtopResponse response = doRequest(stat, null);
        stat.totalTime = System.currentTimeMillis() - stat.startTime;
        response.setMtopStat(stat);
        return response;
    }

    private MtopResponse doRequest(MtopStatistics stat, ApiID apiId) {
        if (request == null || !request.isLegalRequest()) {
            return errorResponse(ERRCODE_ILLEGAL_REQUEST, "The request has no API name or version");
        }
        long buildStart = System.currentTimeMillis();
        HttpUrl url = buildUrl();
        if (url == null) {
            return errorResponse(ERRCODE_NETWORK_ERROR, "Bad gateway address: " + MtopSetting.getGatewayUrl());
        }
        stat.domain = url.host();
        // The request carries no signature, app key or timestamp, unlike the SDK, which signs
        // every gateway call; only the caller's headers and, for a call that needs a session,
        // x-sid are added.
        Request.Builder builder = new Request.Builder().url(url);
        if (mtopProp.requestHeaders != null) {
            for (Map.Entry<String, String> e : mtopProp.requestHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        String sid = mtopInstance == null ? null : mtopInstance.getSid(mtopProp.userInfo);
        if (request.isNeedSession() && sid != null) {
            builder.header("x-sid", sid);
        }
        if (mtopProp.method == MethodEnum.POST) {
            builder.post(new FormBody.Builder()
                    .add("data", request.getData() == null ? "{}" : request.getData()).build());
        } else if (mtopProp.method == MethodEnum.HEAD) {
            builder.head();
        } else {
            builder.get();
        }
        Request httpRequest = builder.build();
        OkHttpClient client = BASE_CLIENT.newBuilder()
                .connectTimeout(mtopProp.connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(mtopProp.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
        stat.buildParamsTime = System.currentTimeMillis() - buildStart;
        IOException lastError = null;
        for (int attempt = 0; attempt <= mtopProp.retryTimes; attempt++) {
            if (apiId != null && apiId.isCancelled()) {
                break;
            }
            stat.retryTimes = attempt;
            long netStart = System.currentTimeMillis();
            try (Response httpResponse = client.newCall(httpRequest).execute()) {
                MtopResponse response = new MtopResponse();
                response.setApi(request.getApiName());
                response.setV(request.getVersion());
                response.setResponseCode(httpResponse.code());
                response.setHeaderFields(toMap(httpResponse.headers()));
                notifyHeader(httpResponse.code(), response.getHeaderFields());
                ResponseBody body = httpResponse.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                notifyProgress(bytes.length);
                response.setBytedata(bytes);
                response.parseJsonByte();
                if (!httpResponse.isSuccessful() && !response.isApiSuccess() && response.getRet() == null) {
                    response.setRetCode(ERRCODE_NETWORK_ERROR);
                    response.setRetMsg("HTTP " + httpResponse.code());
                }
                stat.netTotalTime = System.currentTimeMillis() - netStart;
                return response;
            } catch (IOException e) {
                lastError = e;
                stat.netTotalTime = System.currentTimeMillis() - netStart;
                TBSdkLog.w(TAG, "gateway call " + request.getApiName() + " failed: " + e);
            }
        }
        return errorResponse(ERRCODE_NETWORK_ERROR, lastError == null ? "Cancelled" : String.valueOf(lastError.getMessage()));
    }

    private static Map<String, List<String>> toMap(Headers headers) {
        Map<String, List<String>> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, new ArrayList<>(headers.values(name)));
        }
        return map;
    }

    private void notifyHeader(final int code, final Map<String, List<String>> headers) {
        final MtopListener l = listener;
        if (l instanceof MtopCallback.MtopHeaderListener) {
            ((MtopCallback.MtopHeaderListener) l).onHeader(new MtopHeaderEvent(code, headers), requestContext);
        }
    }

    private void notifyProgress(int size) {
        final MtopListener l = listener;
        if (l instanceof MtopCallback.MtopProgressListener) {
            ((MtopCallback.MtopProgressListener) l).onDataReceived(new MtopProgressEvent(null, size, size), requestContext);
        }
    }

    /**
     * Carries the call out on the request pool and reports the end to the listener (a
     * MtopCallback.MtopFinishListener) on a callback executor.
     */
    public ApiID asyncRequest() {
        final ApiID apiId = new ApiID(null);
        final long submitTime = System.currentTimeMillis();
        apiId.setCall(MtopSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
            @Override
            public void run() {
                final MtopStatistics stat = new MtopStatistics();
                stat.startTime = submitTime;
                stat.waitExecuteTime = System.currentTimeMillis() - submitTime;
                final MtopResponse response = doRequest(stat, apiId);
                if (apiId.isCancelled()) {
                    return;
                }
                final long callbackStart = System.currentTimeMillis();
                final MtopListener l = listener;
                if (!(l instanceof MtopCallback.MtopFinishListener)) {
                    stat.totalTime = System.currentTimeMillis() - submitTime;
                    response.setMtopStat(stat);
                    return;
                }
                ExecutorService executor = MtopSDKThreadPoolExecutorFactory.getCallbackExecutorService();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        stat.waitCallbackTime = System.currentTimeMillis() - callbackStart;
                        stat.totalTime = System.currentTimeMillis() - submitTime;
                        response.setMtopStat(stat);
                        MtopFinishEvent event = new MtopFinishEvent(response);
                        event.seqNo = String.valueOf(apiId.hashCode());
                        ((MtopCallback.MtopFinishListener) l).onFinished(event, requestContext);
                    }
                });
            }
        }));
        return apiId;
    }
}
