/*
 * Sends a request built by a subclass to the configured server on behalf of the logged-in member,
 * and turns each failure into a numeric code passed to the subclass's onError. doHttpRequest gets
 * the request from getRequest and hands it to executeRequestWithRefreshByType, which adds the
 * member's token headers and sends it through a fresh client from executeRequest. When that method
 * is called with isRetry false, it can also refresh the token and resend once. Subclasses can
 * build a JSON body with prepareReqParams, which adds the operation type plus locale, device and
 * app fields. A response is returned only when its status is outside the rejected set; every other
 * path returns null.
 */
package com.alibaba.icbu.app.seller.network;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.http.AndroidHttpClient;
import com.alibaba.icbu.app.seller.connect.http.ApiRequestUtils;
import com.alibaba.icbu.app.seller.oauth.TokenExpiredException;
import com.alibaba.icbu.app.seller.oauth.TokenInvalidException;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlikeHttpTask extends AsyncHttpTask<RemoteApiResponse> {
    private static final String LOG_TAG = "AlikeHttpTask";

    private final String url;
    /**
     * Passed unchanged to executeRequestWithRefreshByType, including on its recursive retry.
     */
    private int tokenType;

    /**
     * The target URL is always the configured server constant; only the token type differs per
     * instance.
     */
    public AlikeHttpTask(int tokenType) {
        this.url = AppConfig.ALIKE_SERVER_URL;
        this.tokenType = tokenType;
    }

    @Override
    public RemoteApiResponse doHttpRequest() {
        try {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();

            // With no account or an empty access token, nothing is sent and onError is not called,
            // so the method just returns null.
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
                // Kept in the inherited request field so that cancel can abort it while it is
                // running.
                request = getRequest(url);

                // isRetry is true here, so an expired token is not refreshed; the exception is
                // rethrown and reaches the TokenExpiredException catch below, which reports
                // 100101.
                RemoteApiResponse response = executeRequestWithRefreshByType(request, new RemoteApiClient.RemoteApiResponseHandler(), true, tokenType);

                if (response == null) {
                    onError(10004, "response is null");
                } else if (100100 == response.status
                        || 100101 == response.status
                        || 100104 == response.status
                        || 100105 == response.status) {
                    // Any of the four listed statuses becomes code 200106 carrying the server
                    // memo. For example, status 100104 with a null memo gives onError(200106,
                    // "response is null").
                    onError(200106, response.memo != null?response.memo:"response is null");
                } else {
                    return response;
                }
            }
        } catch (final TokenExpiredException e) {
            Logger.w(LOG_TAG, "token expired");
            onError(100101, "token expired");
        } catch (final TokenInvalidException ex) {
            Logger.w(LOG_TAG, "token is no longer valid");
            // The code depends on the exception's site: site 4 gives -100034, site 0 gives
            // -100030, and any other site keeps 10003.
            int error_code = 10003;
            if(ex.getSite() == 4)
                error_code = -100034;
            else if(ex.getSite() == 0)
                error_code = -100030;

            onError(error_code, "token is no longer valid");
        } catch (ClientProtocolException e) {
            Logger.w(LOG_TAG, "request failed", e);
            onError(10002, "Protocol error!");
        } catch (IOException e) {
            Logger.w(LOG_TAG, "request failed", e);
            onError(10001, null);
        } catch (Throwable th) {
            Logger.w(LOG_TAG, "request failed", th);
            onError(10005, null);
        }

        return null;
    }

    /**
     * Adds operationType to the caller's own map before copying it into the JSONObject, so the map
     * keeps that key afterwards. A null map throws NullPointerException.
     */
    public JSONObject prepareReqParams(HashMap<String, String> paramsObject, String operationType) {
        paramsObject.put("operationType", operationType);
        JSONObject params = new JSONObject(paramsObject);
        attachCommonParam(params);
        return params;
    }

    public abstract HttpRequestBase getRequest(String urlStr) throws IOException;

    private void attachCommonParam(JSONObject params) {
        // A JSONException from any put ends this block silently, leaving the fields already added
        // in place.
        try {
            params.put("appID", "alike");
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();

            // Only country CN or TW sends the device's own language-country pair; for example, zh
            // with CN gives zh-CN. Any other locale, including one with an empty country, sends
            // en-US.
            if ("CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                params.put("lang", lang + "-" + country);
            } else {
                params.put("lang", "en-US");
            }

            TelephoneInfoHelper telephoneHelper = TelephoneInfoHelper.getTelephoneHelper();
            params.put("deviceId", telephoneHelper.getDeviceId());
            params.put("clientPlateform", telephoneHelper.getProductId());
            params.put("clientVersion", telephoneHelper.getProductVersionCode());
            params.put("plateformVersion", telephoneHelper.getOsVersion());
            params.put("app_channelId", AndroidUtil.getChannel(AppContext.getInstance().getContext().getApplicationContext()));
            params.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
            params.put("appVersion", telephoneHelper.getProductVersionName());
            params.put("deviceOsType", "ANDROID");
        } catch (JSONException e) {
        }
    }

    /**
     * Receives every failure code from doHttpRequest and runs on whichever thread called it.
     */
    public abstract void onError(int code, String msg);

    /**
     * Executes the request; on an expired token it refreshes the token and retries once,
     * unless this call already is the retry.
     */
    public <T> T executeRequestWithRefreshByType(HttpRequestBase request, ResponseHandler<T> responseHandler, boolean isRetry, int tokenType) throws Throwable {
        // The account is read on each attempt, so the retry after a refresh picks up the refreshed
        // token.
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        BasicHeader tokenHeader = null;

        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
            request.addHeader(new BasicHeader("Authorization", accountInfo.accessToken));
            request.addHeader(new BasicHeader("Username", accountInfo.loginId));
            // The Site header is fixed at 4 and kept in tokenHeader so the retry path can remove
            // it.
            tokenHeader = new BasicHeader("Site", String.valueOf("4"));
            request.addHeader(tokenHeader);
        }

        try {
            return executeRequest(request, responseHandler);
        } catch (TokenExpiredException e) {
            Logger.v(LOG_TAG, "receive TokenExpiredException");
            // A non-retryable expiry, or an expiry while already retrying, is only logged before
            // the same exception is rethrown to the caller.
            if (!e.isRetryable()) {
                Logger.w(LOG_TAG, "Access token is invalid.");
            } else {
                if (!isRetry) {
                    Logger.v(LOG_TAG, "Access token has been expired. Trying to refresh.");
                    if (tokenHeader != null) {
                        request.removeHeader(tokenHeader);
                    }

                    // The refresh is requested only if an account existed at the start. The retry
                    // below runs whatever the refresh returns.
                    if (accountInfo != null) {
                        BizMember.getInstance().memberRefreshAccessTokenWithResult();
                    }
                    HttpRequestBase newRequest;

                    // A new request is built so that the headers on the old one do not carry over.
                    // Only POST keeps its entity; any other method is resent as GET to the same
                    // URI.
                    if (request instanceof HttpPost) {
                        HttpEntity entity = ((HttpPost) request).getEntity();
                        newRequest = new HttpPost(request.getURI());
                        ((HttpPost) newRequest).setEntity(entity);
                    } else {
                        newRequest = new HttpGet(request.getURI());
                    }
                    // Passing isRetry as true limits the chain to one refresh: if the second
                    // attempt also expires, that exception is rethrown.
                    return executeRequestWithRefreshByType(newRequest, responseHandler, true, tokenType);
                } else {
                    Logger.e(LOG_TAG, "An error occured while trying to refresh the access token.");
                }
            }

            throw e;
        }
    }

    private <T> T executeRequest(HttpRequestBase baseRequest, ResponseHandler<T> responseHandler) throws ClientProtocolException, IOException {
        // Each call creates its own client, applies any proxy from ApiRequestUtils, and closes the
        // client in finally, so no client is shared between attempts or tasks.
        final AndroidHttpClient mHttpClient = AndroidHttpClient.newInstance("AndroidSeller/0.1");
        HttpParams params = mHttpClient.getParams();
        HttpHost proxy = ApiRequestUtils.getProxy();
        if (proxy != null) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        try {
            return mHttpClient.execute(baseRequest, responseHandler);
        } finally {
            mHttpClient.close();
        }
    }

}
