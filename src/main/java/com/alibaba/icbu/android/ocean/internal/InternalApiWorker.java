/*
 * Turns a BaseRequest into a network Request and runs it synchronously through the executor
 * inherited from BaseApiWorker. newRequest sorts the caller's parameters into maps, builds the
 * base URL from the context environment and adds path segments by request type, then the appKey.
 * It next adds default parameters and an access token. For Quake requests it also builds a
 * separate parameter set and URL for signing. The three public entry points differ only in how a
 * failure reaches the caller: as a thrown OceanException, inside an OceanResponse, or as an empty
 * Response.
 */
package com.alibaba.icbu.android.ocean.internal;

import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.android.ocean.BaseRequest;
import com.alibaba.icbu.android.ocean.OceanContext;
import com.alibaba.icbu.android.ocean.OceanRequest;
import com.alibaba.icbu.android.ocean.OceanResponse;
import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeApiId;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.icbu.android.ocean.RequestExtraProvider;
import com.alibaba.icbu.android.ocean.exception.OceanException;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * API Worker
 *
 */
public class InternalApiWorker extends BaseApiWorker {
    private static final String TAG = "Ocean";
    private static final String HAVANA_NAMESPACE = "com.alibaba.havana";
    private static final String SPERATOR = "/";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * The holder class creates the instance on first access, and the JVM initializes classes in a
     * thread-safe way.
     */
    public static InternalApiWorker getInstance() {
        return InstanceHolder.sInstance;
    }

    public OceanResponse doSyncRequestWithThrowable(BaseRequest request) throws OceanException {
        try {
            return executeRequest(newRequest(request));
        } catch (Exception afe) {
            // Any exception from building or executing the request is wrapped, with the original
            // kept as the cause.
            throw new OceanException(afe);
        }
    }

    public OceanResponse doSyncRequest(BaseRequest request) {
        OceanResponse oceanResponse;
        try {
            oceanResponse = executeRequest(newRequest(request));
        } catch (Exception afe) {
            // Failures come back as a response that holds the exception, so callers must check it
            // rather than catch.
            oceanResponse = new OceanResponse(new OceanException(afe));
        }
        return oceanResponse;
    }

    public Response doSyncRequest(BaseRequest request, InvokeSignature apiSignature, String encryptCode) {
        Response response;
        try {
            response = executeRequestReturnRequestResponse(newRequest(request), apiSignature, encryptCode);
        } catch (Exception afe) {
            // Callers get a freshly constructed Response instead of an exception; the cause is
            // dropped.
            response = new Response();
        }
        return response;
    }

    private Request newRequest(BaseRequest request) throws Exception {
        // 组装Request
        int versionCode = 0;
        // Set when the caller supplied access_token itself, which suppresses the automatic token
        // lookup further down.
        boolean includeAccessToken = false;

        Map<String, String> ajaxParams = new HashMap<>();
        Map<String, String> textParams = new HashMap<>();
        Map<String, String> oaParams = new HashMap<>();
        Map<String, File> fileParams = new HashMap<>();

        Map<String, Object> params = request.getParameters();
        String encode = request.getParamEncode();
        if (null != params) {
            for (String key : params.keySet()) {
                // Null or empty keys are skipped without notice.
                if (!TextUtils.isEmpty(key)) {
                    if (KEY_ACCESS_TOKEN.equals(key)) {
                        includeAccessToken = true;
                    }
                    Object objV = params.get(key);
                    String encodeValue;
                    // A request-wide encoding overrides per-key ones. With no request-wide
                    // encoding and no encoding for key "q", the value is "none".
                    if (TextUtils.isEmpty(encode)) {
                        encodeValue = request.getParameterEncode(key);
                        if (null == encodeValue || encodeValue.length() == 0) {
                            encodeValue = "none";
                        }
                    } else {
                        encodeValue = encode;
                    }
                    // The key, value and chosen encoding go to parseParams together with the three
                    // maps; which map gets the entry is decided there.
                    parseParams(key, objV, encodeValue, ajaxParams, textParams, fileParams);
                }
            }
        }

        if (request instanceof QuakeRequest) {
            // Copied before defaults and the token are added, so the signing set starts with the
            // caller's parameters only; those extras are added to it explicitly later.
            oaParams.putAll(ajaxParams);
            QuakeRequest quakeRequest = (QuakeRequest) request;
            versionCode = DefaultParamsUtil.getVersionCode();
            if (null != quakeRequest.quakeApiId) {
                // A version of 0 means "use the app version code" recorded by OceanSdk.initialize;
                // for example, version 0 with app code 120 yields versionCode 120.
                int version = quakeRequest.quakeApiId.version == 0 ? versionCode : quakeRequest.quakeApiId.version;
                // These three entries go into oaParams, not ajaxParams, and use the raw
                // request-wide encoding, which may be empty, not the "none" fallback.
                parseParams("versionCode", version, encode, oaParams, textParams, fileParams);
                parseParams("apiName", quakeRequest.quakeApiId.apiName, encode, oaParams, textParams, fileParams);
                parseParams("namespace", quakeRequest.quakeApiId.namespace, encode, oaParams, textParams, fileParams);
            }
        }

        StringBuilder serverSb = new StringBuilder();
        StringBuilder oaPath = new StringBuilder();
        OceanContext ctx = OceanSdk.getOceanContext();
        String env = ctx.getOceanEnv();
        // An empty environment falls back to the built-in gateway base; otherwise a trailing slash
        // is added when missing, so later segments can be appended directly.
        if (TextUtils.isEmpty(env)) {
            serverSb.append("https://gateway.alibaba.com").append(SPERATOR);
        } else {
            serverSb.append(env);
            if (!env.endsWith(SPERATOR)) {
                serverSb.append(SPERATOR);
            }
        }
        // Path for OceanRequest: optional apiConfig and protocol segments, each only when
        // non-empty, then version, namespace and apiName, each followed by a slash.
        if (request instanceof OceanRequest) {
            OceanRequest oceanRequest = (OceanRequest) request;
            if (!TextUtils.isEmpty(oceanRequest.apiConfig)) {
                serverSb.append(oceanRequest.apiConfig);
                serverSb.append(SPERATOR);
            }
            if (!TextUtils.isEmpty(oceanRequest.protocol)) {
                serverSb.append(oceanRequest.protocol);
                serverSb.append(SPERATOR);
            }
            if (null != oceanRequest.oceanApiId) {
                serverSb.append(oceanRequest.oceanApiId.version);
                serverSb.append(SPERATOR);
                serverSb.append(oceanRequest.oceanApiId.namespace);
                serverSb.append(SPERATOR);
                serverSb.append(oceanRequest.oceanApiId.apiName);
                serverSb.append(SPERATOR);
                if (TextUtils.equals(HAVANA_NAMESPACE, oceanRequest.oceanApiId.namespace)) {
                }
            }
        }
        // The signing path copies the URL as built so far, then adds fixed segments and
        // "quake.auth" or "quake.noauth".
        if (request instanceof QuakeRequest) {
            QuakeApiId quakeId = ((QuakeRequest) request).quakeApiId;
            if (null != quakeId) {
                oaPath.append(serverSb);
                oaPath.append("openapi");
                oaPath.append(SPERATOR);
                oaPath.append("param2");
                oaPath.append(SPERATOR);
                oaPath.append("10");
                oaPath.append(SPERATOR);
                oaPath.append("ali.intl.mobile");
                oaPath.append(SPERATOR);
                oaPath.append(quakeId.QUAKE_CHANNEL + "." + quakeId.CHANNEL_AUTH_FLAG);
                oaPath.append(SPERATOR);

                // 盘古路径
                serverSb.append(quakeId.QUAKE_CHANNEL);
                serverSb.append(SPERATOR);
                serverSb.append(quakeId.CHANNEL_AUTH_FLAG);
                serverSb.append(SPERATOR);
                serverSb.append(quakeId.namespace);
                serverSb.append(SPERATOR);
                serverSb.append(quakeId.apiName);
                serverSb.append(SPERATOR);
                // Same zero-version fallback as above; for example, auth, namespace "a", API "b",
                // version 0 and app code 120 append quake/auth/a/b/120/ before the appKey.
                int version = quakeId.version == 0 ? versionCode : quakeId.version;
                serverSb.append(version);
                serverSb.append(SPERATOR);
            }
        }

        // Both URLs end with the appKey. For non-Quake requests oaPath holds only the appKey and
        // is never used.
        serverSb.append(ctx.appKey);
        oaPath.append(ctx.appKey);

        // 添加默认参数
        if (request.isAutoAddDefaultParams()) {
            OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
            // The method is compared case-insensitively, so "POST" and "post" both request the
            // POST defaults.
            Map<String, String> values = defaultParams.getDefaultParamsValue("Post".equalsIgnoreCase(request.requestMethod));
            if (null != values) {
                // Defaults are put after the caller's parameters, so a default replaces a caller
                // value with the same key.
                ajaxParams.putAll(values);
                if (request instanceof QuakeRequest) {
                    oaParams.putAll(values);
                    // Any versionCode entry, from the caller or the defaults, is removed from the
                    // sent parameters of Quake requests; oaParams keeps its own.
                    ajaxParams.remove("versionCode");
                }
            }
        }

        // 添加默认AccessToken
        if (!includeAccessToken) {
            // A token is fetched only when the request allows it and a provider is set; a
            // non-empty account name selects the account-specific lookup, and an empty token adds
            // nothing.
            RequestExtraProvider extraDataProvider = ctx.extraDataProvider;
            if (request.isAutoAddAccessToken() && null != extraDataProvider) {
                String accountName = request.getAccountName();
                String accessToken;
                if (TextUtils.isEmpty(accountName)) {
                    accessToken = extraDataProvider.getAccessToken(ctx.context);
                } else {
                    accessToken = extraDataProvider.getAccessToken(ctx.context, accountName);
                }
                if (!TextUtils.isEmpty(accessToken)) {
                    ajaxParams.put(KEY_ACCESS_TOKEN, accessToken);
                    if (request instanceof QuakeRequest) {
                        oaParams.put(KEY_ACCESS_TOKEN, accessToken);
                    }
                }
            }
        }

        // A copy is handed over, so whatever parseUrlByParams does to its map leaves ajaxParams as
        // set on the request.
        Map<String, String> urlParams = new HashMap<>(ajaxParams);
        String url = parseUrlByParams(serverSb.toString(), urlParams);

        Request ajaxRequest = new Request(url);

        // Any method other than "Get", compared case-insensitively, becomes "Post", including
        // null.
        String reqType = "Get".equalsIgnoreCase(request.requestMethod) ? "Get" : "Post";
        ajaxRequest.setMethod(reqType);
        ajaxRequest.setParameters(ajaxParams);
        ajaxRequest.setOriginalParameters(textParams);
        ajaxRequest.setFiles(fileParams);
        // Guarantees a non-null header map from here on.
        if (null == ajaxRequest.getHeaders()) {
            ajaxRequest.setHeaders(new HashMap<String, String>());
        }
        if (request instanceof QuakeRequest) {
            ajaxRequest.setQuake(true);
            // Quake requests carry a separate parameter set and URL for signing, built from
            // oaParams and oaPath.
            ajaxRequest.setParameters4Signature(oaParams);
            Map<String, String> oaUrlParams = new HashMap<>(oaParams);
            String oaUrl = parseUrlByParams(oaPath.toString(), oaUrlParams);
            ajaxRequest.setSignatureUrl(oaUrl);
        }
        // The base-class hook runs on the finished request before it is returned.
        doOnRequestBuildSucceed(ajaxRequest);
        return ajaxRequest;
    }

    private Response executeRequestReturnRequestResponse(Request request, InvokeSignature apiSignature, String encryptCode) throws Exception {
        if (OceanContext.ennablePrintLog) {
            // access token is masked before logging
            String logUrl = request.getUrl();
            if (null != logUrl) {
                // The token value up to the next '&' is replaced; for example,
                // a=1&access_token=xyz&b=2 logs as a=1&access_token=***&b=2.
                logUrl = logUrl.replaceAll("(" + KEY_ACCESS_TOKEN + "=)[^&]*", "$1***");
            }
            // The parameters are copied so that masking leaves the map the request will send
            // untouched.
            Map<String, String> logParams = null == request.getParameters()
                    ? null : new HashMap<>(request.getParameters());
            if (null != logParams && logParams.containsKey(KEY_ACCESS_TOKEN)) {
                logParams.put(KEY_ACCESS_TOKEN, "***");
            }
            Log.d(TAG, "request url-->>[" + logUrl + "]");
            Log.d(TAG, "request params-->>[" + logParams + "]");
        }
        // Only the internal entry point can pass null here; executeRequest always passes a
        // signature and an empty encryptCode.
        if (null == apiSignature) {
            apiSignature = new OceanApiSignature();
        }
        // Exceptions from the inherited executor propagate to the public entry points, which
        // decide how the caller sees them.
        return executeRequestWithThrowable(Response.class, apiSignature, encryptCode, request);
    }

    private OceanResponse executeRequest(Request request) throws Exception {
        Response response = executeRequestReturnRequestResponse(request, new OceanApiSignature(), "");
        // Status, content length, body and headers are copied from the network Response into the
        // OceanResponse.
        OceanResponse oceanResponse = new OceanResponse(response.getStatusCode(), response.getContenteLength(),
                response.getBody(), response.getHeaders());

        if (OceanContext.ennablePrintLog) {
            Log.d(TAG, "response statusCode-->>[" + response.getStatusCode() + "]");
            Log.d(TAG, "response body-->>[" + response.getBody() + "]");
        }
        return oceanResponse;
    }

    /**
     * Private, so the holder's field is the only instance.
     */
    private InternalApiWorker() {
    }

    public static class InstanceHolder {
        static InternalApiWorker sInstance = new InternalApiWorker();
    }
}
