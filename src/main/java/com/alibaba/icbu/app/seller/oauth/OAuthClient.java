/*
 * Refreshes a stored OAuth token over HTTP and saves the result. syncRefreshToken first checks
 * that the current token has a non-blank, unexpired refresh token, then picks the Taobao or ICBU
 * endpoint by token type and posts a form with ApiRequestUtils. The matching nested
 * ResponseHandler reads the reply, rejects non-200 codes with HttpResponseException, and turns the
 * JSON into a new OAuthToken or throws TokenInvalidException. Only a non-null new token is written
 * to OAuthTokenStore.
 */
package com.alibaba.icbu.app.seller.oauth;

import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.connect.http.ApiRequestUtils;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于刷新用户的Token，封装了与服务器的交互过程
 *
 */
public class OAuthClient {
    private static final String TAG = "OAuthClient"; // 用来标示

    /**
     * 使用当前Token中的refreshToken刷新Token，成功后更新存储。
     *
     * @param currentToken 当前的Token
     */
    public static synchronized OAuthToken syncRefreshToken(OAuthTokenStore storage, OAuthToken currentToken) throws Throwable {
        // The method is static synchronized, so refreshes from any thread run one after another on
        // the class lock; a null here means nothing can be refreshed, and the call returns null
        // without sending a request.
        String refreshToken = getValidRefreshToken(currentToken);
        OAuthToken refreshed = null;
        if (refreshToken == null) {
            return null;
        } else {
            // Any type other than TYPE_TAOBAO goes to the ICBU endpoint; both branches get the
            // token's username and the already checked refresh token.
            if (currentToken.type == OAuthToken.TYPE_TAOBAO) {
                refreshed = refreshTaobaoToken(currentToken.username, refreshToken);
            } else {
                refreshed = refreshIcbuToken(currentToken.username, refreshToken);
            }// 0：taobao，其他：icbu
            // A handler returns null when the body is not valid JSON, and storage is then left
            // untouched; TokenInvalidException and HTTP errors propagate to the caller instead.
            if (refreshed != null) {
                storage.updateAccessTokenByTypeWithInitMemberAccount(refreshed);
            }
        }
        return refreshed;
    }

    /**
     * 从传递过来的token中获得有效的refreshToken，如果refreshToken无效或不存在，则返回空
     */
    private static String getValidRefreshToken(OAuthToken currentToken) {
        // 当前的token为空、不含有refreshToken或refreshToken已过期时，无法刷新。
        if (currentToken == null || StringUtil.isBlank(currentToken.refreshToken) || (currentToken.getRefreshExpiresOn() < System.currentTimeMillis())) {
            // The expiry is compared with System.currentTimeMillis(), so it is held as a
            // millisecond timestamp; a refresh expiry even one millisecond in the past is rejected
            // here.
            return null;
        }
        return currentToken.refreshToken;
    }

    /**
     * Builds a standard refresh_token grant as form fields and posts it to AppConfig.TB_LOGIN_URL;
     * the result is whatever TaobaoTokenReponseHandler returns.
     */
    private static OAuthToken refreshTaobaoToken(String username, String refreshToken) throws Throwable {
        Map<String, String> map = new HashMap<String, String>();
        map.put("refresh_token", refreshToken);
        map.put("grant_type", "refresh_token");
        map.put("client_id", AppConfig.TB_CLIENT_ID);
        map.put("client_secret", AppConfig.TB_CLIENT_SECRET);
        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        // Each map entry becomes its own form field, in HashMap iteration order, which is not
        // fixed.
        for (String key : map.keySet()) {
            nvps.add(new BasicNameValuePair(key, map.get(key).toString()));
        }

        ApiRequestUtils utils = new ApiRequestUtils();
        return utils.doPostRequest(AppConfig.TB_LOGIN_URL, nvps, new TaobaoTokenReponseHandler());
    }

    /**
     * Sends the client id and secret plus the user name, device id, and fixed app and OS markers.
     */
    private static OAuthToken refreshIcbuToken(String username, String refreshToken) throws Throwable {
        Map<String, String> map = new HashMap<String, String>();
        map.put("operationType", "refreshToken");  // operationType=refreshToken
        map.put("grant_type", "refresh_token");    // grant_type=refresh_token
        map.put("client_id", AppConfig.TB_CLIENT_ID);
        map.put("client_secret", AppConfig.TB_CLIENT_SECRET);
        map.put("refresh_token", refreshToken);    // refresh_token={ refreshTokenFromPreviousResult }
        map.put("username", username);
        map.put("appID", "alike");       // appID=alike
        map.put("deviceId", TelephoneInfoHelper.getTelephoneHelper().getDeviceId()); // deviceId=${ Android 或 iOS device id }
        map.put("loginId", username);
        map.put("deviceOsType", "ANDROID");   // deviceOsType=ANDROID

        ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
        // Unlike the Taobao path, the fields are not sent one by one: the whole map is serialized
        // into one JSON object and posted as the single form field requestData.
        nvps.add(new BasicNameValuePair("requestData", new JSONObject(map).toString()));

        ApiRequestUtils utils = new ApiRequestUtils();
        Logger.v(TAG, "Refreshing token");
        return utils.doPostRequest(AppConfig.SERVER_URL, nvps, new IcbuTokenReponseHandler());
    }

    /**
     * Turns the ICBU refresh reply into a token; the private constructor means only OAuthClient
     * creates it.
     */
    static class IcbuTokenReponseHandler implements ResponseHandler<OAuthToken> {
        private static final String TAG = "IcbuTokenResponseHandler"; // 用来标示

        private IcbuTokenReponseHandler() {
        }

        @Override
        public OAuthToken handleResponse(HttpResponse response) throws IOException {
            if (response == null) {
                throw new NullPointerException("response is null");
            }
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // The body is read as UTF-8 through RemoteApiClient.GzipDecompressingEntity before the
            // status is checked, so the error message for a non-200 reply can include it.
            HttpEntity httpEntity = new RemoteApiClient.GzipDecompressingEntity(response.getEntity());
            String content = EntityUtils.toString(httpEntity, "UTF-8");
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    Logger.v(TAG, "got response successfully");
                    return parseTokenFromResponse(content);
                default:
                    String errorMsg = "unexpected response: " + statusLine.toString() + ": " + content;
                    throw new HttpResponseException(statusCode, errorMsg);
            }
        }


        private OAuthToken parseTokenFromResponse(String content) throws TokenInvalidException {
            OAuthToken newToken = null;
            try {
                Logger.i(TAG, "refresh Token response received");
                JSONObject json = new JSONObject(content);
                int status = json.optInt("status");
                // Status 100 is the only success value. Any other status, including 0 when the
                // field is missing, throws TokenInvalidException with code 4 and the server's
                // memo.
                if (status == 100) {
                    JSONObject jo = json.optJSONObject("obj");
                    // A success reply without an obj object yields no token, so the caller gets
                    // null.
                    if (jo != null) {
                        newToken = new OAuthToken();
                        newToken.memberSeq = jo.optString("memberSeq");
                        newToken.aliId = jo.optString("aliId");
                        newToken.resourceOwnerId = jo.optString("resourceOwnerId");
                        newToken.accessToken = jo.getString("accessToken");
                        // The refresh token is replaced only when refreshIcbuToken is present;
                        // otherwise it is left unset here.
                        String refreshIcbuToken = jo.optString("refreshIcbuToken", null);
                        if (refreshIcbuToken != null) {
                            newToken.refreshToken = refreshIcbuToken;
                        }
                        // getLong throws JSONException when accessTokenTimeout is absent or not a
                        // number, and the catch below only logs it.
                        newToken.setExpiresOn(jo.getLong("accessTokenTimeout"));
                    }
                } else {
                    Logger.w(TAG, "authentation failed status:" + status);
                    String memo = json.optString("memo");
                    throw new TokenInvalidException(4, memo);
                }
            } catch (JSONException e) {
                // JSON errors are swallowed, so the handler returns whatever newToken holds at
                // that point; if the body itself is not JSON, that is null.
                Logger.w(TAG, "something went wrong while parsing json", e);
            }

            return newToken;

        }
    }

    /**
     * Handles HTTP the same way as the ICBU handler, but parses the flat Taobao OAuth reply shown
     * below.
     */
    static class TaobaoTokenReponseHandler implements ResponseHandler<OAuthToken> {
        private static final String TAG = "TaobaoTokenResponseHandler"; // 用来标示

        private TaobaoTokenReponseHandler() {
        }

        @Override
        public OAuthToken handleResponse(HttpResponse response) throws IOException {
            if (response == null) {
                throw new NullPointerException("response is null");
            }
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            HttpEntity httpEntity = new RemoteApiClient.GzipDecompressingEntity(response.getEntity());
            String content = EntityUtils.toString(httpEntity, "UTF-8");
            switch (statusCode) {
                case HttpStatus.SC_OK:
                    Logger.v(TAG, "got response successfully");
                    return parseTokenFromResponse(content);
                default:
                    String errorMsg = "unexpected response: " + statusLine.toString() + ": " + content;
                    throw new HttpResponseException(statusCode, errorMsg);
            }
        }

        /**
         * {
         * "member_id" : "aabbcc",
         * "access_token" : "xxx",
         * "expire_in" : 86400,
         * "re_expire_in": 2592000,
         * "refresh_token": "xxx",
         * "token_type": "Bearer",
         * "w1_expire_in": 1445070314989,
         * "w1_valid": false,
         * "w2_expire_in": 13283008132,
         * "w2_invalid": "false",
         * "is_plus": "false"
         * }
         *
         * @throws TokenInvalidException 返回中含有error_description时
         */
        private OAuthToken parseTokenFromResponse(String content) throws TokenInvalidException {
            OAuthToken newToken = null;
            try {
                Logger.i(TAG, "refresh Token response received");
                JSONObject json = new JSONObject(content);
                String errorDescription = null;
                // An error_description field, even an empty one, marks failure and throws
                // TokenInvalidException with code 0. has() is checked first because optString
                // would return an empty string, not null, for a missing key.
                if ((errorDescription = json.has("error_description") ? json.optString("error_description") : null) != null) {
                    throw new TokenInvalidException(0, errorDescription);
                } else {
                    newToken = new OAuthToken();
                    // optString and optLong give an empty string or 0 for missing fields, so a
                    // reply without them still produces a token, just with empty values.
                    newToken.accessToken = json.optString("access_token");
                    // 得到access token的过期时间
                    newToken.setExpiresOn(json.optLong("expire_in"));
                    newToken.refreshToken = json.optString("refresh_token");
                    // 得到refresh token的过期时间
                    newToken.setRefreshExpiresOn(System.currentTimeMillis() + json.optLong("re_expire_in") * 1000);
                    newToken.aliId = json.optString("member_id");
                    newToken.username = json.optString("username");
                    // Tagging the result as TYPE_TAOBAO sends its next refresh down the Taobao
                    // branch of syncRefreshToken.
                    newToken.type = OAuthToken.TYPE_TAOBAO;
                }

            } catch (JSONException e) {
                Logger.w(TAG, "something went wrong while parsing json", e);
            }

            return newToken;

        }

    }
}
