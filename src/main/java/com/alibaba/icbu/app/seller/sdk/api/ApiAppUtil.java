/*
 * Declares the seller app's server calls as an annotated interface with no method bodies. For each
 * method, @_HTTP_URL picks an ApiSellerConfig constant as the endpoint, @_HTTP_GET or @_HTTP_POST
 * gives the verb, and each @_HTTP_PARAM value gives the name of one request field. Every method
 * also names OceanApiDefaultParams as its default-parameter source and OceanApiSignature as its
 * signer. The request field name is the @_HTTP_PARAM string, not the Java parameter name, so
 * editing the annotation value changes what the server receives while renaming the parameter does
 * not. Most methods wrap their result in OceanServerResponse<T>, but several return their own
 * response types or a raw OceanServerResponse. Only some methods declare InvokeException and
 * ServerStatusException, which decides whether callers are forced to catch them.
 */
package com.alibaba.icbu.app.seller.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.setting.PushMessageSettingList;
import com.alibaba.icbu.app.seller.model.AppUpdateInfo;
import com.alibaba.icbu.app.seller.sdk.ApiSellerConfig;
import com.alibaba.icbu.app.seller.sdk.pojo.AppDynamicConfig;
import com.alibaba.icbu.app.seller.sdk.pojo.BMPluginBean;
import com.alibaba.icbu.app.seller.sdk.pojo.LogoutResultEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.MinisiteURLBean;
import com.alibaba.icbu.app.seller.sdk.response.CommonResponse;
import com.alibaba.icbu.app.seller.sdk.response.EmployeesAccountOnlineListEntity;
import com.alibaba.icbu.app.seller.sdk.response.HotZoneTimeEntity;
import com.alibaba.icbu.app.seller.sdk.response.NotifactionSettingResponse;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * App 通用接口
 *
 */
public interface ApiAppUtil {
    /**
     * POST call that sends only the access token and an int appkey and gets AppDynamicConfig back
     * inside OceanServerResponse. Because it declares InvokeException and ServerStatusException,
     * which are checked exceptions, every caller must catch or rethrow them.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._GET_APP_DYNAMIC_CONFIG)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AppDynamicConfig> getAppDynamicConfig(@_HTTP_PARAM("access_token") String token,
            @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * POST call that sends the token, the int "appkey" field and an int "https" field, and returns
     * a MinisiteURLBean. All three are primitives or strings placed as named fields, so the call
     * does no checking of its own on their values.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._GET_MINISITE_URL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MinisiteURLBean> getMinisiteURL(@_HTTP_PARAM("access_token") String key,
                                                       @_HTTP_PARAM("appkey") int loginId, @_HTTP_PARAM("https") int https) throws InvokeException, ServerStatusException;


    /**
     * GET call for a date range: startDate and endDate are sent as plain strings. Their format is
     * not checked here, so the caller must supply whatever form the server accepts. The result is
     * a DataGroupList, the same wrapper type returned by the business-effect and staff-summary
     * calls.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig.DataManager._GET_COMPANY_SUMMARY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DataGroupList> getCompanySummary(@_HTTP_PARAM("access_token") String accessToken,
                                                         @_HTTP_PARAM("appkey") int loginId, @_HTTP_PARAM("startDate") String startDate,
                                                         @_HTTP_PARAM("endDate") String endDate) throws InvokeException, ServerStatusException;

    /**
     * Takes only the token and the int appkey, with no date fields, so the server alone decides
     * which period the overview covers. It returns DataOverView rather than the DataGroupList used
     * by the neighbouring data-area calls.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig.DataManager._GET_MY_DATA_OVERVIEW)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DataOverView> getMyDataOverview(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("appkey") int loginId) throws InvokeException, ServerStatusException;

    /**
     * Takes a single date rather than a range, and sends it under the field name "statDate" taken
     * from the annotation. Any edit to that string changes the field the server receives.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig.DataManager._GET_NEW_BUSINESS_EFFECT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DataGroupList> getNewBusinessEffect(@_HTTP_PARAM("access_token") String accessToken,
                                                            @_HTTP_PARAM("appkey") int loginId, @_HTTP_PARAM("statDate") String startDate
    ) throws InvokeException, ServerStatusException;

    /**
     * Adds a dateType string to the start and end dates. It is typed as String, so nothing in this
     * signature limits it to the codes from DataManager.DataType. A caller using that enum must
     * pass getValue(), e.g. "W" for WEEK, not the constant name.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig.DataManager._GET_NEW_STAFF_SUMMARY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DataGroupList> getNewStaffSummary(@_HTTP_PARAM("access_token") String accessToken,
                                                          @_HTTP_PARAM("appkey") int loginId, @_HTTP_PARAM("startDate") String startDate, @_HTTP_PARAM("endDate") String endDate,
                                                          @_HTTP_PARAM("dateType") String dateType
    ) throws InvokeException, ServerStatusException;

    /**
     * Same date range as the staff summary, plus a staffId string that selects one staff member.
     * Unlike the summary calls, it returns a DataListItem rather than a DataGroupList.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig.DataManager._GET_NEW_STAFF_WORK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<DataListItem> getNewStaffWork(@_HTTP_PARAM("access_token") String accessToken,
                                                      @_HTTP_PARAM("appkey") int loginId, @_HTTP_PARAM("startDate") String startDate, @_HTTP_PARAM("endDate") String endDate,
                                                      @_HTTP_PARAM("staffId") String staffId
    ) throws InvokeException, ServerStatusException;

    /**
     * 登出接口
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._ACCOUNT_LOGOUT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<LogoutResultEntity> accountLogout(@_HTTP_PARAM("access_token") String accessToken,
                                                          @_HTTP_PARAM("appkey") String key, @_HTTP_PARAM("site") String site,
                                                          @_HTTP_PARAM("online") String online,
                                                          @_HTTP_PARAM("loginId") String currentLoginId);

    /**
     * 获取用户配置
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig._GET_USER_SETTING)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    NotifactionSettingResponse getUserSetting(@_HTTP_PARAM("access_token") String accessToken,
                                              @_HTTP_PARAM("settingType") String settingType,
                                              @_HTTP_PARAM("settingGroup") String settingGroup);

    /**
     * set user push or private setting for lister
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig._SET_USER_SETTING)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    CommonResponse setUserSetting(@_HTTP_PARAM("access_token") String accessToken,
                                  @_HTTP_PARAM("settingType") String settingType,
                                  @_HTTP_PARAM("settingValue") String settingGroup,
                                  @_HTTP_PARAM("beenSetUp") boolean beenSetUp);

    /**
     * 获取应用软件升级信息
     *
     * @param product   产品类型
     * @param platform  平台
     * @param appkey    appkey
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._URL_GET_APP_UPDATE_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AppUpdateInfo> getAppUpateInfo(@_HTTP_PARAM("access_token") String accessToken,
                                                       @_HTTP_PARAM("product") String product,
                                                       @_HTTP_PARAM("platform") String platform,
                                                       @_HTTP_PARAM("appkey") String appkey);

    /**
     * 推送消息追踪接口
     *
     * @param accessToken       登陆的token
     * @param messageId         推送消息的id
     * @param messageGroup      推送消息的组别
     * @param messageType       推送消息的个性化类
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._URL_READ_PUSHED_MESSAGE_TRACE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> readPushedMessageTrace(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("messageId") String messageId, @_HTTP_PARAM("messageGroup") String messageGroup,
            @_HTTP_PARAM("messageType") String messageType);

    /**
     * 智能插件列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._GET_SELLER_PLUGINS_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BMPluginBean> getSellerPluginsList(@_HTTP_PARAM("access_token") String accessToken,
                                                           @_HTTP_PARAM("appkey") int appkey,
                                                           @_HTTP_PARAM("site") String site,
                                                           @_HTTP_PARAM("lang") String language) throws InvokeException, ServerStatusException;

    /**
     * 获取高峰期
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig._GET_HOT_ZONE_TIME)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<HotZoneTimeEntity> getHotZoneTime(@_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * 获取员工化账户的在线状态
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiSellerConfig._GET_EMPLOYEES_ACCOUNT_ONLINE_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<EmployeesAccountOnlineListEntity> getEmployeesAccountOnlineList(@_HTTP_PARAM("access_token") String accessToken,
                                                                                        @_HTTP_PARAM("language") String language) throws InvokeException, ServerStatusException;

    /**
     * 一键收集应该上传的信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._APP_COLLECT_APP_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse collectAppInfo(
            @_HTTP_PARAM("terminalType") String terminalType,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("aliId") String aliId,
            @_HTTP_PARAM("timeZone") String timeZone,
            @_HTTP_PARAM("countryCode") String countryCode,
            @_HTTP_PARAM("network") String network,
            @_HTTP_PARAM("deviceModel") String deviceModel,
            @_HTTP_PARAM("screenWidth") int screenWidth,
            @_HTTP_PARAM("screenHeight") int screenHeight,
            @_HTTP_PARAM("channelId") String channelId,
            @_HTTP_PARAM("dpScaling") float dpScaling,
            @_HTTP_PARAM("opVersion") String opVersion,
            @_HTTP_PARAM("appLanguage") String appLanguage,
            @_HTTP_PARAM("systemLanguage") String systemLanguage,
            @_HTTP_PARAM("deviceId") String deviceId,
            @_HTTP_PARAM("pushSwitchStatus") int pushSwitchStatus,
            @_HTTP_PARAM("online") int online
    );

    /**
     * Sent as a POST even though the endpoint constant reads as a query, and its only field is the
     * access token. It returns PushMessageSettingList and declares no checked exceptions, unlike
     * its setter below.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._GET_FREE_DISTURB_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PushMessageSettingList> getDoNotDisturbSetting(@_HTTP_PARAM("access_token") String accessToken
    );

    /**
     * Sends the start and end times as strings in whatever format the server accepts, plus a
     * beenSetUp flag, and returns a plain String payload. It declares InvokeException and
     * ServerStatusException, so callers must handle them even though the matching getter above
     * does not.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiSellerConfig._SET_FREE_DISTURB_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> setDoNotDisturbSetting(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("startTime") String startTime, @_HTTP_PARAM("endTime") String endTime,
            @_HTTP_PARAM("beenSetUp") boolean beenSetUp
    ) throws InvokeException, ServerStatusException;
}
