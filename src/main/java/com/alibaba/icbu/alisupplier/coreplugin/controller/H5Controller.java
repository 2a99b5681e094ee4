/*
 * Turns a page URL into a signed-in URL for the foreground account, rewrites redirect targets
 * found in shared URLs, and decides when H5 cookies need a forced refresh. get1688FreeLoginUrl
 * makes a signed GET to the MTOP login endpoint and may refresh the session and retry once.
 * getICBUFreeLoginUrl makes a synchronous MTOP call. Both return the original URL on any failure.
 * needForceRefreshCookie is the only method that uses lastRefreshCookieTime; it keeps that value
 * in memory and also stores it per account under "h5_force_sso".
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MTopUtils;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

public class H5Controller {
    private final ConfigManager configManager = ConfigManager.getInstance();

    /**
     * 上次强制刷新 cookie 的时间
     */
    private long lastRefreshCookieTime = -1;

    /**
     * 1688的自动登陆，无需调用H5 1688登陆接口，直接拿mTop的登录链接
     */
    public String get1688FreeLoginUrl(String url) {
        // Records a monitor event with the login SDK app key and the requested URL before any
        // network work.
        IcbuTrack.icbuMonitorTrack("LogoutDialogAppKey", new TrackMap("entry", "get1688FreeLoginUrl").addMap("loginSDKAppKey", configManager.getLoginSDKAppkey())
                .addMap("url", url));
        try {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
            // With no foreground account there is no session to exchange, so the URL is returned
            // unchanged.
            if (account == null) {
                return url;
            }
            AuthService authService = ServiceManager.getInstance().getService(AuthService.class);

            // The loop allows at most two requests. Only a session-expired response, with an
            // AuthService present, skips to the next pass, either after a successful refresh or
            // with no refresh when the service is null. Every other path returns or breaks on the
            // first pass.
            for (int i = 0; i < 2; i++) {
                String currentToken = account.getMtopToken();

                Map<String, String> params = new HashMap<>();
                // add mtop login API
                params.put("api", "mtop.1688.naga.ssologin");
                params.put("v", "1.0");

                // prepare data
                JSONObject data = new JSONObject();
                data.put("sid", account.getMtopSid());
                data.put("url", url);
                data.put("token", currentToken);
                params.put("data", data.toString());

                params.put("ecode", account.getEcode());
                // The timestamp is corrected server time in seconds. The request is signed with
                // the configured IMEI, IMSI, login SDK app key and secret.
                params.put("t", String.valueOf(TimeManager.getCorrectServerTime() / 1000L));
                params.put("ttid", configManager.getString("APP_TTID"));
                MTopUtils.calcParams(params, configManager.getString("IMEI"), configManager.getString("IMSI"), configManager.getLoginSDKAppkey(), configManager.getLoginSDKSecret());

                String response = WebUtils.doGet(configManager.getString("URL_MTOP_LOGIN"), params, 10000, 10000).getBody();

                // 有可能是sid过期，刷一下sid后重试
                if (response != null && (response.contains("FAIL_SYS_SESSION_EXPIRED"))) {
                    // A null AuthService still moves on to the second pass, but the session is not
                    // renewed.
                    if (authService == null) {
                        continue;
                    }
                    IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "get1688FreeLoginUrl").addMap("loginId", account.getNick()).addMap("url", url).addMap("response", response));
                    // If this refresh fails, control falls through and the expired response is
                    // parsed below. That normally finds no redirectUrl and ends with the original
                    // URL.
                    Result authResult = authService.refreshLoginInfo(account.getLongNick(), "get1688FreeLoginUrl");
                    if (authResult != null && authResult.success) {
                        continue;
                    }
                }

                // getJSONObject throws when "data" is missing. The outer catch then logs it and
                // returns the original URL.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    // An empty data object returns the original URL at once. A non-empty one with
                    // a blank redirectUrl reaches the break and also ends with the original URL.
                    if (jsonObjectData != null && jsonObjectData.length() != 0) {
                        String redirectUrl = jsonObjectData.optString("redirectUrl");
                        if (StringUtils.isNotBlank(redirectUrl)) {
                            return redirectUrl;
                        }
                    } else {
                        LogUtil.d("H5Controller", "get1688FreeLoginUrl failed, return original url !");
                        return url;
                    }
                }
                break;
            }
        } catch (Exception e) {
            LogUtil.e("H5Controller", "login16881 -- " + e.getMessage(), e);
        }
        // Reached after a break, after both passes hit session expiry, after any exception, or
        // when the response body is null.
        return url;
    }

    public String getICBUFreeLoginUrl(String url) {
        try {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();

            if (account == null) {
                return url;
            }

            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.alibaba.intl.mobile.supplier.passAuthApp2Web");

            // Ecode is requested only when the account's ecode is exactly "1", and a session only
            // when a sid is present.
            mtopRequest.setNeedEcode(TextUtils.equals(account.getEcode(), "1"));

            JSONObject jsonObject = new JSONObject();
            if (account != null) {
                mtopRequest.setNeedSession(StringUtils.isNotBlank(account.getMtopSid()));
                jsonObject.put("sid", account.getMtopSid());
                jsonObject.put("returnUrl", url);
                jsonObject.put("aliId", account.getUserId());
                mtopRequest.setData(jsonObject.toString());
            }

            mtopRequest.setVersion("1.0");

            // The builder is bound to this account's user ID and a fixed custom domain.
            // syncRequest blocks the calling thread until the response arrives.
            MtopBuilder mtopBUilder = MtopWrapper.buildForAutoLogin(account.getUserId(), mtopRequest);
            mtopBUilder.setCustomDomain("acs.m.alibaba.com");

            MtopResponse response = mtopBUilder.syncRequest();

            // The passport URL is returned only when the API succeeds and the URL is not blank.
            // Everything else, including exceptions, falls back to the original URL.
            if (response != null && response.isApiSuccess()) {
                JSONObject resObj = response.getDataJsonObject();
                String passportUrl = resObj.optString("passportUrl");
                if (StringUtils.isNotBlank(passportUrl)) {
                    return passportUrl;
                }
            }

        } catch (Exception e) {
            LogUtil.e("H5Controller", "loginICBU1 -- " + e.getMessage(), e);
        }
        return url;
    }

    /**
     * 将shareUrl的fragment赋值给redirectUrl的fragment
     *
     * @param shareUrl    源url，形如 http://sso.example/redirect.action#errorMsg=&errorCode=&access_token=...#user_account=...&expires_in=...，
     *                    需要取出fragment部分，比如：access_token=...#user_account=...&expires_in=...
     * @param redirectUrl 需要改组fragemnt的url
     * @return 成功：返回含有成功的fragment的url，失败：返回null
     */
    public String parseRedirectUrl(String shareUrl, String redirectUrl) {
        //parse redirect_uri
        Uri uri = Uri.parse(redirectUrl);
        String redirectUri = parseRedirectUri(uri);

        // No redirect-like query parameter means there is nothing to rewrite, so the method
        // returns null.
        if (StringUtils.isNotBlank(redirectUri)) {
            //如果分享来的的url里面没有，说明不需要覆盖
            String ssoUrl = null;
            if (StringUtils.isNotBlank(shareUrl)) {
                Uri sourceUri = Uri.parse(shareUrl);
                ssoUrl = sourceUri.getFragment();
            }
            // A share URL that is blank or has no fragment leaves the target unchanged. A fragment
            // replaces any fragment the target already had.
            if (ssoUrl != null) {
                //创建新的url，替换fragment部分，返回新的uri
                Uri resultUri = Uri.parse(redirectUri).buildUpon().encodedFragment(ssoUrl).build();
                return resultUri.toString();
            } else {
                return redirectUri;
            }
        }
        return null;
    }

    /**
     * 从url的查询参数中取出第一个名字含 redirect 或 url 的参数值，即redirect_uri
     */
    private String parseRedirectUri(Uri uri) {
        try {
            // Keys are checked in the order the set yields them, so "url" inside a name such as
            // "imgurl" also matches. An opaque URI throws here, which is logged and gives null.
            Set<String> queryParamNames = uri.getQueryParameterNames();
            for (String key : queryParamNames) {
                if (StringUtils.containsIgnoreCase(key, "redirect") || StringUtils.containsIgnoreCase(key, "url")) {
                    return uri.getQueryParameter(key);
                }
            }
        } catch (Exception e) {
            LogUtil.e("H5Controller", "", e);
        }
        return null;
    }

    public boolean needForceRefreshCookie(String accountId) {
        // The stored time is read only while the field is negative. After the first call it is set
        // to a real time, so later calls use the in-memory value.
        if (lastRefreshCookieTime < 0) {
            lastRefreshCookieTime = PriviVel.account(accountId).getLong("h5_force_sso", -1);
        }

        // 首次记录时间，不强刷
        if (lastRefreshCookieTime == -1) {
            // No stored time yet means this is the first check. The method starts the clock now
            // and reports no refresh.
            lastRefreshCookieTime = System.currentTimeMillis();
            PriviVel.account(accountId).putLong("h5_force_sso", lastRefreshCookieTime);
            return false;
        }

        // The method forces a refresh once more than 85400000 ms have passed since the last
        // recorded time. For example, with last = T and now = T + 85400001, it returns true.
        boolean forceSSO = System.currentTimeMillis() - lastRefreshCookieTime > 85400000L;
        Log.d("cookie", "强刷？：" + forceSSO);
        // A forced refresh restarts the interval in memory and in storage, so the next one is due
        // only after another full interval.
        if (forceSSO) {
            lastRefreshCookieTime = System.currentTimeMillis();
            PriviVel.account(accountId).putLong("h5_force_sso", lastRefreshCookieTime);
        }
        return forceSSO;
    }

}
