/*
 * Obtains and refreshes TOP access tokens that let a plugin, identified by its appKey, act for a
 * given user account. The token path first looks up a cached token through
 * TopAndroidClientManager. Only when that token is absent or judged stale by validateAccessToken
 * does it call the GET_AUTH API, give the answer a 600-second lifetime from the corrected server
 * time, recheck it and cache it. refreshAuth instead calls REFRESH_AUTH with an MD5 signature and
 * stores the answer through saveAccessToken. Outcomes go to AppMonitor, and on the token path also
 * to IcbuTrack, with only the appkey as reported parameters.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.MD5Util;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.auth.AccessToken;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * @file 插件授权管理器
 * @desc 包含了和授权相关的功能
 */
public class PluginAuthorizeManager {

    private static final String sTAG = "PluginAuthorizeManager";

    /**
     * 使用appKey获取插件授权信息
     *
     * @param pluginId    插件ID
     * @param appKey      需要传入插件对应的topappkey
     * @param myIdAccount 使用指定账号请求授权
     * @return 有效的授权信息，获取失败时返回null
     */

    public static AccessToken requestAccessToken(String pluginId, String appKey, IAccount myIdAccount) {
        // The account is dereferenced before any check, so myIdAccount must not be null here,
        // unlike the Plugin overload. A missing client for this user and appKey ends the request
        // with null.
        TopAndroidClient topAndroidClient = PluginClient.getPluginTopAndroidClient(myIdAccount.getUserId(), appKey);
        if (topAndroidClient == null) {
            return null;
        }
        return requestAccessToken(pluginId, appKey, myIdAccount, topAndroidClient);
    }

    /**
     * 先从本地拿对应的授权信息，本地授权无效时再请求接口获取
     *
     * @return 返回本地有效的授权，或请求接口拿到的有效授权
     */
    private static AccessToken requestAccessToken(String pluginId, String appKey, IAccount myIdAccount, TopAndroidClient topAndroidClient) {

        AccessToken accessToken = null;
        boolean isValid = false;
        long userId = myIdAccount.getUserId();

        if (topAndroidClient == null) {
            return null;
        }
        // Looks up the cached token for this user and client. A token that is found is still run
        // through validateAccessToken before it is used.
        accessToken = TopAndroidClientManager.getInstance().getAccessToken(userId, topAndroidClient);
        if (accessToken != null) {
            isValid = validateAccessToken(accessToken);
        }

        // paramMap is what the GET_AUTH call sends. segmentMap holds only the appkey and is the
        // payload of every tracking and alarm call below, so user and plugin ids stay out of the
        // reports.
        Map<String, String> paramMap = new HashMap<>();
        Map<String, String> segmentMap = new HashMap<String, String>();

        paramMap.put("user_id", String.valueOf(userId));
        paramMap.put("plugin_id", pluginId);
        paramMap.put("appkey", appKey);
        paramMap.put("api_v", "2");

        segmentMap.put("appkey", appKey);

        // The network is used only when no cached token exists or the cached one fails validation.
        // A valid cached token goes straight to the success report.
        if (isValid == false) {
            APIResult<String> result = NetProviderProxy.getInstance().requestJdyApi(
                myIdAccount, JDY_API.GET_AUTH, paramMap, null);

            if (result.isSuccess() == true) {
                org.json.JSONObject jsonObject = result.getJsonResult();
                String json_str = jsonObject.optString("auth_get_response");
                if (json_str != null) {
                    // The server's own lifetime is replaced with a fixed 600 seconds starting at
                    // the corrected server time. With no r1 fields, a token started at T is valid
                    // until T+600000 ms, and a check at time now passes while now+300000 <
                    // T+600000. So a fresh token counts as usable for its first 5 minutes, unless
                    // r1_valid or a smaller r1_expires_in says otherwise.
                    accessToken = TOPUtils.convertToAccessToken(JSONObject.parseObject(json_str));
                    accessToken.setExpiresIn(600L);
                    accessToken.setStartDate(new Date(TimeManager.getCorrectServerTime()));
                    isValid = validateAccessToken(accessToken);
                    // A token that fails validation right after the fetch is reported as a failure
                    // with code "0", and the method then returns null.
                    if (isValid == false) {
                        //获取授权信息失败
                        IcbuTrack.icbuMonitorTrack("Page_Plugin",
                            new TrackMap("paras", JSON.toJSONString(segmentMap)));
                        AppMonitor.Alarm.commitFail("Page_Plugin", "auth", JSON.toJSONString(segmentMap), "0", "");
                    }
                }

            } else {
                // Failure reports use the first non-empty of errorCode and subErrorCode, each with
                // its matching message. With neither, code "0" and the errorString are sent.
                if (!TextUtils.isEmpty(result.getErrorCode())) {
                    IcbuTrack.icbuMonitorTrack("Page_Plugin", new TrackMap("paras", JSON.toJSONString(segmentMap))
                        .addMap("errLocalInfo", result.getErrorString()));
                    AppMonitor.Alarm.commitFail("Page_Plugin", "auth", JSON.toJSONString(segmentMap), result.getErrorCode(), result.getErrorString());
                } else if (!TextUtils.isEmpty(result.getSubErrorCode())) {
                    IcbuTrack.icbuMonitorTrack("Page_Plugin", new TrackMap("paras", JSON.toJSONString(segmentMap))
                        .addMap("errLocalInfo", result.getSubErrorString()));
                    AppMonitor.Alarm.commitFail("Page_Plugin", "auth", JSON.toJSONString(segmentMap), result.getSubErrorCode(), result.getSubErrorString());
                } else {
                    IcbuTrack.icbuMonitorTrack("Page_Plugin", new TrackMap("paras", JSON.toJSONString(segmentMap))
                        .addMap("errLocalInfo", result.getErrorString()));
                    AppMonitor.Alarm.commitFail("Page_Plugin", "auth", JSON.toJSONString(segmentMap), "0", result.getErrorString());
                }
            }

            // The fresh token is cached under topAndroidClient.getAppKey() and the account's user
            // id, not under the appKey argument.
            if (isValid) {
                TopAndroidClientManager.getInstance().addAccessToken(myIdAccount.getUserId(),
                    topAndroidClient.getAppKey(), accessToken);
            }
        }
        // Success is reported for a valid cached token as well as for a freshly fetched one.
        if (isValid) {
            IcbuTrack.icbuMonitorTrack("Page_Plugin", new TrackMap("paras", JSON.toJSONString(segmentMap)));
            AppMonitor.Alarm.commitSuccess("Page_Plugin", "auth", JSON.toJSONString(segmentMap));
            return accessToken;
        } else {
            return null;
        }
    }

    /**
     * 一个快捷接口，根据插件对象去请求授权信息
     *
     * @param plugin 插件对象
     * @return 返回类似requestAccessToken的授权信息
     */
    public static AccessToken requestAccessToken(Plugin plugin, IAccount myIdAccount) {
        // A null plugin or account gives null. A null client from PluginClient also ends in null
        // inside the private overload.
        if (plugin == null || myIdAccount == null) {
            return null;
        }
        TopAndroidClient topAndroidClient = PluginClient.getPluginTopAndroidClient(myIdAccount.getUserId(), plugin);
        return requestAccessToken(plugin.getPluginIdString(), plugin.getAppKey(), myIdAccount, topAndroidClient);
    }

    /**
     * 请求更新授权信息的前置接口
     *
     * @param appKey 插件的appKey
     * @return JDYresult，成功时结果为刷新后的授权信息
     */
    public static APIResult<AccessToken> requestRefreshPluginAuth(String appKey, IAccount currentAccount) {
        Map<String, String> paramMap = new HashMap<>();
        // The "plugin_id" parameter carries the appKey here.
        paramMap.put("plugin_id", appKey);
        // The same timestamp string is sent as refresh_timestamp and signed below, so the two
        // always agree.
        String timestamp = String.valueOf(TimeManager.getCorrectServerTime());
        paramMap.put("refresh_timestamp", timestamp);
        StringBuilder md5Data = new StringBuilder();

        String imUsession = "";

        // A null account falls back to the foreground account, whose JDY session feeds the
        // signature.
        if (currentAccount == null) {
            currentAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        }

        imUsession = currentAccount.getJdyUsession();
        // The signed string is appKey, session and timestamp joined by "-". For appKey "k",
        // session "s" and timestamp "1000", refresh_sign is the MD5 of "k-s-1000".
        md5Data.append(appKey).append("-").append(imUsession).append("-").append(timestamp);

        paramMap.put("refresh_sign", MD5Util.getMD5String(md5Data.toString()));
        paramMap.put("api_v", "2");

        // The parser turns the "auth_refresh_post_response" field into an AccessToken without a
        // start date; refreshAuth stamps one through saveAccessToken. The raw APIResult is
        // returned so callers can see error codes.
        APIResult result = NetProviderProxy.getInstance()
            .requestJdyApi(currentAccount, JDY_API.REFRESH_AUTH, paramMap,
                new NetProvider.ApiResponseParser<AccessToken>() {
                    @Override
                    public AccessToken parse(org.json.JSONObject json) throws JSONException {
                        String response = json.optString("auth_refresh_post_response");
                        if (response != null) {
                            AccessToken accessToken = TOPUtils.convertToAccessToken(JSONObject.parseObject(response));
                            return accessToken;
                        }
                        return null;
                    }
                });
        return result;
    }

    /**
     * 请求刷新授权信息
     *
     * @param appkey      插件的appKey
     * @param myIdAccount 可指定账号
     * @return 返回刷新后的授权信息
     */
    public static AccessToken refreshAuth(String appkey, IAccount myIdAccount) {
        // A null account falls back to the foreground account and is then passed through
        // checkTheForeAccount. The cast needs that call to return an Account.
        if (myIdAccount == null) {
            myIdAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        }
        myIdAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().checkTheForeAccount(myIdAccount);
        APIResult<AccessToken> result = PluginAuthorizeManager.requestRefreshPluginAuth(appkey, myIdAccount);
        AccessToken accessToken;
        Map<String, String> segmentMap = new HashMap<String, String>();
        segmentMap.put("appkey", appkey);

        // Only Status.OK counts as success. The token is then stored with the current server time
        // as its start before it is returned.
        if (result.getStatus() == APIResult.Status.OK) {
            accessToken = result.getResult();
            // A storage IOException is only logged; the token is still returned and reported as a
            // success.
            try {
                PluginAuthorizeManager.saveAccessToken(accessToken, appkey, myIdAccount.getUserId());
            } catch (IOException e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }

            AppMonitor.Alarm.commitSuccess("Page_Plugin", "refreshAuth", JSON.toJSONString(segmentMap));
            return accessToken;
        } else {
            // Uses the same error-code precedence as the authorization path, but reports under
            // "refreshAuth" and adds no IcbuTrack entry.
            if (!TextUtils.isEmpty(result.getErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Plugin", "refreshAuth", JSON.toJSONString(segmentMap), result.getErrorCode(), result.getErrorString());
            } else if (!TextUtils.isEmpty(result.getSubErrorCode())) {
                AppMonitor.Alarm.commitFail("Page_Plugin", "refreshAuth", JSON.toJSONString(segmentMap), result.getSubErrorCode(), result.getSubErrorString());
            } else {
                AppMonitor.Alarm.commitFail("Page_Plugin", "refreshAuth", JSON.toJSONString(segmentMap), "0", result.getErrorString());
            }
            return null;
        }
    }

    /**
     * 保存授权信息，以当前服务器时间作为授权起始时间
     *
     * @param token
     * @throws IOException
     */
    public static boolean saveAccessToken(AccessToken token, String appKey, long userid) throws IOException {
        // Overwrites the start date, so validateAccessToken counts the lifetime from this save.
        // The token is then cached under userid and appKey, and the method returns true whenever
        // it returns normally.
        token.setStartDate(new Date(TimeManager.getCorrectServerTime()));
        TopAndroidClientManager.getInstance().addAccessToken(userid, appKey, token);
        return true;
    }

    /**
     * 校验业务线授权数据是否失效：从 getStartDate 起算，预留5分钟后是否已超过有效期。
     * 如果未失效 则返回 true ，反之返回 false.
     */
    public static boolean validateAccessToken(AccessToken at) {
        // 先检查数据源是否有标准方式设置的失效时间
        String r1ValidStr = (String) at.getAdditionalInformation().get("r1_valid");
        // A numeric "r1_valid" is an absolute expiry in server-time milliseconds and decides
        // alone. No 5-minute margin applies, and a server time equal to it still counts as valid.
        if (StringUtils.isNumeric(r1ValidStr)) {
            long expireDate = Long.parseLong(r1ValidStr);
            return TimeManager.getCorrectServerTime() > expireDate ? false : true;
        }

        // 取小一点的那个时间
        long expireIn = at.getExpiresIn();
        // A numeric "r1_expires_in" can only shorten the lifetime. With expiresIn 600 and
        // r1_expires_in 300 the token lives 300 seconds, while 900 would leave it at 600.
        String rExpirIn = (String) at.getAdditionalInformation().get("r1_expires_in");
        if (StringUtils.isNumeric(rExpirIn)) {
            long iahRExpriIn = Long.valueOf(rExpirIn);
            if (iahRExpriIn < expireIn) {
                expireIn = iahRExpriIn;
            }
        }

        Date beginDate = at.getStartDate();
        // Without a start date the lifetime can't be placed in time, so the token is invalid.
        if (beginDate == null) {
            return false;
        }
        // The check looks 5 minutes ahead. A start of T and expireIn 600 give validInMilli
        // T+600000, and at server time T+300000 tryDate reaches T+600000, so the token is already
        // invalid. Any lifetime of 300 seconds or less is invalid from the start.
        long tryDate = TimeManager.getCorrectServerTime() + 5 * 60 * 1000;
        long validInMilli = beginDate.getTime() + expireIn * 1000L;
        return tryDate >= validInMilli ? false : true;
    }

}
