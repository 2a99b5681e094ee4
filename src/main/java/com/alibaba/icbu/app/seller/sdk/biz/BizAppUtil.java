/*
 * Wraps the seller app's remote calls: each request method reads the logged-in account's access
 * token from BizMember and passes it, with its own arguments, to one ApiAppUtil instance. Most
 * request methods return the raw OceanServerResponse, while a few keep the parsed body only when
 * responseCode is 200 and return null otherwise. appRuntimeInitial fetches a dynamic configuration
 * on a background thread and spreads its parts into the shared-preferences cache, GlobalConfig and
 * the support-card config. setNetABTestConfig turns cached switch strings into network library
 * settings, and uploadCollectAppInfo reports device, locale, network and push details. All callers
 * share the single instance handed out by getInstance.
 */
package com.alibaba.icbu.app.seller.sdk.biz;

import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.SupportCardUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.setting.PushMessageSettingList;
import com.alibaba.icbu.app.seller.constants.LanguageEnumSeller;
import com.alibaba.icbu.app.seller.model.AppUpdateInfo;
import com.alibaba.icbu.app.seller.sdk.ApiSellerConfig;
import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil;
import com.alibaba.icbu.app.seller.sdk.api.ApiAppUtil_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.pojo.AppDynamicConfig;
import com.alibaba.icbu.app.seller.sdk.pojo.AppGuiderInfo;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.HotZoneTime;
import com.alibaba.icbu.app.seller.sdk.pojo.LogoutResultEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;
import com.alibaba.icbu.app.seller.sdk.response.AppGuiderInfoEnvelop;
import com.alibaba.icbu.app.seller.sdk.response.EmployeesAccountOnlineListEntity;
import com.alibaba.icbu.app.seller.sdk.response.HotZoneTimeEntity;
import com.alibaba.icbu.app.seller.util.AliNotificationUtil;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import android.alibaba.support.language.sdk.pojo.LanguageSupport;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Apart from the API worker the class keeps no state. The public request methods let
 * InvokeException and ServerStatusException reach the caller; only the dynamic-config loader and
 * uploadCollectAppInfo catch them.
 */
public class BizAppUtil {

    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static BizAppUtil sSingltone        = null;

    /**
     * Every remote call in the class goes through this one ApiAppUtil object, created together
     * with the instance.
     */
    private ApiAppUtil        mApiAppUtil       = new ApiAppUtil_ApiWorker();

    /**
     * Synchronized on the class, so two threads calling at the same time cannot both see null and
     * build separate instances. Later calls return the stored one.
     */
    public synchronized static BizAppUtil getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizAppUtil();
        }
        return sSingltone;
    }

    /**
     * Returns the parsed AppDynamicConfig only for a non-null response with responseCode 200. Any
     * other code yields null, while transport and server errors surface as exceptions.
     */
    public AppDynamicConfig getAppDynamicConfig() throws InvokeException, ServerStatusException {
        AppDynamicConfig res = null;
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        // With no logged-in account the request is still sent, carrying an empty token rather than
        // null; the other request methods follow the same pattern.
        String accessToken = info == null ? "" : info.accessToken;
        OceanServerResponse re = mApiAppUtil.getAppDynamicConfig(accessToken,
            74147);
        if (re != null && re.responseCode == 200) {
            res = (AppDynamicConfig) re.getBody(AppDynamicConfig.class);
        }
        return res;
    }

    /**
     * The fetch is queued on the shared AsyncThreadExecutor only when async is true; with false
     * the method returns without doing anything. The runnable captures the context and uses it
     * after this method has returned.
     */
    public void appRuntimeInitial(final Context context, boolean async) {
        if (async) {
            AsyncThreadExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    getAppDynamicConfig(context);
                }
            });
        }
    }

    /**
     * Both exception types are printed and swallowed, which leaves appDynamicConfig null, so a
     * failed fetch skips every cache update below.
     */
    private void getAppDynamicConfig(Context context) {
        AppDynamicConfig appDynamicConfig = null;
        try {
            appDynamicConfig = BizAppUtil.getInstance().getAppDynamicConfig();
        } catch (InvokeException e1) {
            e1.printStackTrace();
        } catch (ServerStatusException e1) {
            e1.printStackTrace();
        }
        // Each handler stores one part of the config and does its own null or empty check where it
        // has one. A partly filled config therefore updates only the fields it carries.
        if (appDynamicConfig != null) {
            onConfigActivityGuideInfo(context, appDynamicConfig.activityGuideInfo);
            onConfigLanguageList(context, appDynamicConfig.patchVersionCode,
                appDynamicConfig.appLanguageList);
            onConfigCardTypeList(context, appDynamicConfig.cardTypeList);
            onConfigHttpProtocol(context, appDynamicConfig.supportProtocol);
            onConfigDomainWhiteList(appDynamicConfig.domainWhiteList);
            onConfigDomainMapping(appDynamicConfig.domainMapping);
            GlobalConfig.getInstance().setForbiddenH5Lis(appDynamicConfig.forbiddenH5List);
        }
        // Runs even when the fetch failed, and after any new card type list has been saved above.
        HermesSupportCardConfig.getInstance().initSupportCardType();
    }

    /**
     * Caches the guide's id so the same guide is handled once. Example: with a stored id of 5 and
     * a server id of 7 on "wifi", id 7 and the jump flag "true" are written, and a later run that
     * sees id 7 skips the guide. On any network type other than 3G, 4G or wifi nothing is written,
     * so the same guide is tried again on the next run.
     */
    private void onConfigActivityGuideInfo(Context context, AppGuiderInfoEnvelop aie) {
        if (aie != null) {
            String networkType = AppCollectedInfoUtil.initNetworkType(context);
            int activitySplashId = AppCacheSharedPreferences.getCacheInteger(context,
                "ActivitySplashId");

            if (aie != null && activitySplashId != aie.getId()) {
                if ((networkType.equals("3G") || networkType.equals("4G") || networkType
                    .equals("wifi"))) {
                    List<String> urls = new ArrayList<String>();
                    List<AppGuiderInfo> guiderList = aie.getGuideImgList();
                    for (AppGuiderInfo info : guiderList) {
                        String url = info.getImgUrl();
                        urls.add(url);
                    }
                    AppCacheSharedPreferences.putCacheInteger(context,
                        "ActivitySplashId", aie.getId());
                    AppCacheSharedPreferences
                        .putCacheString(context, "_config_jump_guider_6.11.1",
                            "true");
                }
            }

        }
    }

    /**
     * Serializes the server's language list to JSON and caches it under a fixed key. If
     * serialization throws, the exception is printed and the previously cached value stays as it
     * was, and a null list also leaves the cache untouched.
     */
    private void onConfigLanguageList(Context context, String patchVersionCode,
                                      ArrayList<LanguageSupport> alanguageList) {
        if (alanguageList != null) {
            String languageSupportStr = null;
            try {
                languageSupportStr = JsonMapper.getJsonString(alanguageList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (languageSupportStr != null) {
                AppCacheSharedPreferences
                    .putCacheString(context,
                        "_sp_server_return_support_languages_v440", languageSupportStr);
            }
        }
    }

    /**
     * A null list keeps whatever card types were saved earlier.
     */
    private void onConfigCardTypeList(Context context, ArrayList<String> cardTypeList) {
        if (cardTypeList != null) {
            SupportCardUtil.saveSupportCardType(context, cardTypeList);
        }
    }

    /**
     * Null and empty strings are ignored, so the last stored protocol value stays in effect.
     */
    private void onConfigHttpProtocol(Context context, String httpProtocol) {
        if (!TextUtils.isEmpty(httpProtocol)) {
            AppCacheSharedPreferences.putCacheString(context,
                "protocol_config", httpProtocol);
        }
    }

    /**
     * Unlike the other handlers, this one makes no null check; the mapping goes to GlobalConfig
     * exactly as received.
     */
    private void onConfigDomainMapping(HashMap<String, String> mapping) {
        GlobalConfig.getInstance().addDomainMapping(mapping);
    }

    /**
     * Hands the server's white list to GlobalConfig's setter as received, with no null check.
     */
    private void onConfigDomainWhiteList(ArrayList<String> whiteLis) {
        GlobalConfig.getInstance().setExtendWhiteList(whiteLis);
    }

    /**
     * 获取卖家插件列表
     */
    public OceanServerResponse<BMPluginBean> getSellerPluginsList() throws InvokeException,
                                                                   ServerStatusException {
        // Sends the token, the fixed value 74147, the string "4" and the language taken from the
        // application context's locale. The response comes back without a status check, so callers
        // must inspect responseCode themselves.
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        OceanServerResponse response = mApiAppUtil.getSellerPluginsList(accessToken,
            74147, "4",
            AndroidUtil.getLocaleLanguage(AppContext.getInstance().getContext()
                .getApplicationContext()));
        return response;
    }

    /**
     * 获取小站入口URL
     */
    public OceanServerResponse<MinisiteURLBean> getMinisiteURL(int clientId) throws InvokeException,
                                                                            ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // clientId is forwarded unchanged, alongside the same fixed 74147 value the other data
        // requests use.
        OceanServerResponse response = mApiAppUtil.getMinisiteURL(accessToken,
            74147,
            clientId);
        return response;
    }

    public OceanServerResponse<DataOverView> getMyDataOverview() throws InvokeException,
                                                                ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // Returns the raw response, leaving callers to check responseCode and to read the body.
        OceanServerResponse response = mApiAppUtil.getMyDataOverview(accessToken,
            74147);
        return response;
    }

    public OceanServerResponse<DataGroupList> getCompanySummary(String beginDate, String endDate)
                                                                                                 throws InvokeException,
                                                                                                 ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // The date strings are forwarded unchanged; their format is whatever the server expects,
        // since no parsing or validation happens here.
        OceanServerResponse response = mApiAppUtil.getCompanySummary(accessToken,
            74147, beginDate, endDate);
        return response;
    }

    public OceanServerResponse<DataListItem> getNewStaffWork(String beginDate, String endDate,
                                                             String uaid) throws InvokeException,
                                                                            ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // The date range and uaid are passed through unchanged with the token.
        OceanServerResponse response = mApiAppUtil.getNewStaffWork(accessToken,
            74147, beginDate, endDate, uaid);
        return response;
    }

    public OceanServerResponse<DataGroupList> getNewStaffSummary(String uaid, String beginDate,
                                                                 ApiSellerConfig.DataManager.DataType type)
                                                                               throws InvokeException,
                                                                               ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // type must be non-null, since its getValue() result is the value the API receives.
        OceanServerResponse response = mApiAppUtil.getNewStaffSummary(accessToken,
            74147, uaid, beginDate, type.getValue());
        return response;
    }

    public OceanServerResponse<DataGroupList> getNewBusinessEffect(String days)
                                                                               throws InvokeException,
                                                                               ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // days is forwarded as a string without any parsing or range check.
        OceanServerResponse response = mApiAppUtil.getNewBusinessEffect(accessToken,
            74147, days);
        return response;
    }

    // 配置Net库ABTest信息
    public void setNetABTestConfig(Context context) {
        // TextUtils.isEmpty treats both null and "" as unset, so a missing cache key follows the
        // default branch of each decision below.
        String httpsIsOn = AppCacheSharedPreferences.getCacheString(context,
            "_sp_ab_https_open_status");
        String spdyIsOn = AppCacheSharedPreferences.getCacheString(context,
            "_sp_ab_spdy_open_status_default_open");

        String picSpdyIsOn = AppCacheSharedPreferences.getCacheString(context,
            "_sp_ab_pic_spdy_open_status");
        String sslIsOn = AppCacheSharedPreferences.getCacheString(context,
            "_sp_ab_ssl_certificate_pin");
        String accsIsOn = AppCacheSharedPreferences.getCacheString(context,
            "_sp_ab_accs");

        boolean httpIsOn = false;
        boolean spdyIsOpen = false;
        boolean picSpdyIsOpen = false;
        boolean sslCertificatePin = false; // ssl 证书固定 默认关闭
        boolean accsIsOpen = true;

        // The decoding rules differ per switch. HTTPS and picture SPDY are on only for "2"; SPDY
        // is on for "2" or when unset; SSL pinning is on only for "1". Example: a spdy value of
        // "1" gives false, while an empty one gives true.
        httpIsOn = TextUtils.isEmpty(httpsIsOn) ? false : "2"
            .equals(httpsIsOn) ? true : false;
        spdyIsOpen = TextUtils.isEmpty(spdyIsOn) ? true : "2"
            .equals(spdyIsOn) ? true : false;
        picSpdyIsOpen = TextUtils.isEmpty(picSpdyIsOn) ? false : "2"
            .equals(picSpdyIsOn) ? true : false;
        sslCertificatePin = TextUtils.isEmpty(sslIsOn) ? false : "1"
            .equals(sslIsOn) ? true : false;
        // An unset ACCS value is replaced by "2", so ACCS defaults to on, and any other stored
        // value such as "1" turns it off. Example: with every key unset the call below receives
        // false, true, false, true, false, and ACCS is enabled.
        accsIsOpen = "2".equals(TextUtils.isEmpty(accsIsOn) ?  "2" : accsIsOn)  ? true : false;

        // The fourth argument is always true, whatever the cached switches hold.
        NetHttpsConfigUtil.initNetABTest(httpIsOn, spdyIsOpen, picSpdyIsOpen,true, sslCertificatePin);
        NetHttpsConfigUtil.setEnableAccs(accsIsOpen);
    }

    /**
     * 获取阿里旺旺在线小二账号列表
     */
    public EmployeesAccountOnlineListEntity getEmployeesAccountOnlineList()
                                                                           throws InvokeException,
                                                                           ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        EmployeesAccountOnlineListEntity entity = null;
        // Sends the app's language setting key rather than the system locale. The parsed entity is
        // kept only for a non-null response with code 200; otherwise null is returned.
        OceanServerResponse response = mApiAppUtil.getEmployeesAccountOnlineList(accessToken,
            LanguageInterface.getInstance().getAppLanguageSettingKey());
        if (response != null && response.responseCode == 200) {
            entity = (EmployeesAccountOnlineListEntity) response
                .getBody(EmployeesAccountOnlineListEntity.class);
        }
        return entity;
    }

    /**
     * 获取会话热区
     * */
    public List<HotZoneTime> getHotZoneTime() throws InvokeException, ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        List<HotZoneTime> hotZoneList = null;
        // Returns null when the status is not 200, when the body is null, or when its list is
        // null. Callers must handle null, not only an empty list.
        OceanServerResponse response = mApiAppUtil.getHotZoneTime(accessToken);
        if (response != null && response.responseCode == 200) {
            HotZoneTimeEntity entity = (HotZoneTimeEntity) response
                .getBody(HotZoneTimeEntity.class);
            if (entity != null) {
                hotZoneList = entity.hotZoneTimes;
            }
        }
        return hotZoneList;
    }

    /**
     * 获取APP推送“勿扰模式”设置，未登录时返回null
     */
    public PushMessageSettingList getDoNotDisturbSetting() throws InvokeException,
                                                          ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;

        PushMessageSettingList request = null;
        // Unlike the other request methods, an empty token stops the method here, so no request is
        // sent for a logged-out user.
        if (!TextUtils.isEmpty(accessToken)) {
            OceanServerResponse response = mApiAppUtil.getDoNotDisturbSetting(accessToken);
            if (response != null && response.responseCode == 200) {
                request = (PushMessageSettingList) response
                    .getBody(PushMessageSettingList.class);
            }
        }
        return request;
    }

    /**
     * 账号退出接口
     * */
    public OceanServerResponse<LogoutResultEntity> accountLogout(String loginId, String aliId,
                                                                 String spaceId, String ssoToken)
                                                                                                 throws InvokeException,
                                                                                                 ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // The current session token is read and sent with the logout identifiers. This method
        // clears no local account state, so the caller handles that after checking the response.
        OceanServerResponse response = mApiAppUtil.accountLogout(accessToken, loginId, aliId,
            spaceId, ssoToken);
        return response;
    }

    /**
     * 修改APP推送勿扰设置
     *
     * @param starTime
     *            开始推送时间
     * @param endTime
     *            停止推送时间
     * @param disturbSwitch
     *            勿扰模式开启状态标示
     */
    public OceanServerResponse setDoNotDisturbSetting(String starTime, String endTime,
                                                      boolean disturbSwitch)
                                                                            throws InvokeException,
                                                                            ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // The time strings and switch are forwarded unchanged; no format check is made here.
        OceanServerResponse response = mApiAppUtil.setDoNotDisturbSetting(accessToken, starTime,
            endTime, disturbSwitch);
        return response;
    }

    public OceanServerResponse readPushedMessageTrace(String bizType, String messageId,
                                                      String bizId) throws InvokeException,
                                                                   ServerStatusException {
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // The three identifiers are passed through unchanged with the token, and the raw response
        // is returned.
        OceanServerResponse response = mApiAppUtil.readPushedMessageTrace(accessToken, bizType,
            messageId, bizId);
        return response;
    }

    /**
     * 获取app更新信息
     */
    public AppUpdateInfo getAppUpateInfo(String clientId, String version, String channel)
                                                                                          throws InvokeException,
                                                                                          ServerStatusException {
        AppUpdateInfo res = null;
        AccountInfo info = BizMember.getInstance().getLoginAccountInfo();
        String accessToken = info == null ? "" : info.accessToken;
        // Follows the same rule as getAppDynamicConfig: the parsed update info is kept only for a
        // non-null response with code 200, and null otherwise.
        OceanServerResponse re = mApiAppUtil.getAppUpateInfo(accessToken, clientId, version,
            channel);
        if (re != null && re.responseCode == 200) {
            res = (AppUpdateInfo) re.getBody(AppUpdateInfo.class);
        }
        return res;
    }

    /**
     * 上报设备、网络、语言及推送支持等基本信息
     *
     * @param context
     */
    public void uploadCollectAppInfo(Context context) {
        // The IDs stay empty strings when no account is logged in, and the upload still goes
        // ahead.
        String loginId = "";
        String aliId = "";
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (null != accountInfo) {
            loginId = accountInfo.loginId;
            aliId = accountInfo.aliId;
        }
        TelephoneInfoHelper telephoneHelper = TelephoneInfoHelper.getTelephoneHelper();
        // The system default locale captured here is reported twice: its lowercased country and
        // its full string form.
        Locale currentUseLoginLocal = Locale.getDefault();
        // Maps the app's language setting key to a language model and reports that model's Locale
        // string, which is separate from the system locale above.
        String languageSetting = LanguageEnumSeller
            .getInstance()
            .getLangModelByName(
                LanguageInterface.getInstance().getAppLanguageSettingKey())
            .getLocale().toString();

        // Stored before the upload, so it is set even when the upload then fails.
        AppCollectedInfoUtil.setLanguageSetting(languageSetting);
        // Push support is reported as 1 only when both notification checks pass, and 0 otherwise.
        int isSupportPush = AliNotificationUtil.isSupportCheckNotification()
                            && AliNotificationUtil.isNotificationSystem(context) ? 1 : 0;
        // Only the upload call sits inside the try. Its failures are printed and never reach the
        // caller, so the method gives no sign of whether the report arrived.
        try {
            mApiAppUtil.collectAppInfo("ANDROID".toLowerCase(), loginId, aliId,
                AndroidUtil.getTimeZone(), currentUseLoginLocal.getCountry().toLowerCase(),
                NetworkInfoHelper.getNetworkType(context.getApplicationContext()),
                telephoneHelper.getMtype(), telephoneHelper.getScreenWidth(),
                telephoneHelper.getScreenHeight(),
                AndroidUtil.getChannel(context.getApplicationContext()),
                telephoneHelper.getDisplayDensity(), telephoneHelper.getOsVersion(),
                languageSetting, currentUseLoginLocal.toString(),
                telephoneHelper.getDeviceId(),
                isSupportPush, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
