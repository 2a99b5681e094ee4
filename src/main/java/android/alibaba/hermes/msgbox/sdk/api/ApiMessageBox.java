/*
 * Declares the remote calls behind a message box: pushed message traces, message groups and
 * entrances, promotion and trade-assurance lists, and do-not-disturb and user settings. No method
 * has a body; annotations alone describe each request, giving GET or POST, a fixed gateway URL or
 * an RpcRequestAnno api name, a signature from OceanApiSignature, and, for every URL-based call,
 * default parameters from OceanApiDefaultParams. Three operations exist twice, once routed by
 * RpcRequestAnno and once as a ForSeller variant with a fixed URL. The interface holds no state,
 * so each call carries its own access_token, and all but publicServiceAccountListAll also carry an
 * appkey.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.DoNotDisturbSetting;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxPromotionList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxTradeAssuranceList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageList;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageTypeGroup;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccountList;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.hermes.msgbox.sdk.pojo.UserSetting;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Message Box API
 *
 */
public interface ApiMessageBox {

    /**
     * The server sees only the names inside _HTTP_PARAM, not the Java parameter names, so appKey
     * goes out as appkey. The same holds further down, where setDoNotDisturbSetting sends
     * beenBatched as beenSetUp and startTimeHour and endTimeHour as startTime and endTime.
     * Renaming a Java parameter therefore leaves the request unchanged, while editing an
     * annotation string changes it. The response is the raw OceanServerResponse with no body type,
     * so a caller can read its status but gets no typed payload; readPromotionMessage and both
     * setters further down return the same raw type.
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deletePushMessageTrace/74147")
    OceanServerResponse deletePushMessageTrace(
                                               @_HTTP_PARAM("access_token") String access_token,
                                               @_HTTP_PARAM("messageId") String messageId,
                                               @_HTTP_PARAM("messageType") String messageType,
                                               @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // 查询打扰设置, 免打扰可用
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDoNotDisturbSetting/74147")
    OceanServerResponse<DoNotDisturbSetting> getDoNotDisturbSetting(
                                                                    @_HTTP_PARAM("access_token") String access_token,
                                                                    @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    //使用Nirvana框架后的推送消息列表
    @RpcRequestAnno(apiName = "getMessageTypeGroup", isQuake = true, namespace = "mobile", needAuth = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageTypeGroup> getMessageTypeGroup(
                                                              @_HTTP_PARAM("access_token") String access_token,
                                                              @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Seller variant of getMessageTypeGroup: both return MessageTypeGroup from the same two
     * parameters. This one names a fixed URL and adds OceanApiDefaultParams, while the variant
     * above is found through its RpcRequestAnno api name and carries no default-parameter
     * annotation. Choosing between them is left to the caller. The same split repeats for the
     * entrance and the trace list, where the seller list is sent as POST and the routed list as
     * GET.
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypeGroup/74147")
    OceanServerResponse<MessageTypeGroup> getMessageTypeGroupForSeller(
                                                                       @_HTTP_PARAM("access_token") String access_token,
                                                                       @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * The route comes from apiName, which here is getMessageEntranceList. That name matches
     * neither this method's name nor the path used by the seller variant below. Renaming the
     * method therefore leaves the request unchanged, while editing apiName points it at another
     * server operation. needAuth is true on this and on every other RpcRequestAnno in the
     * interface, alongside the access_token parameter.
     */
    @RpcRequestAnno(apiName = "getMessageEntranceList", isQuake = true, namespace = "mobile", needAuth = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntrance(
                                                                                  @_HTTP_PARAM("access_token") String access_token,
                                                                                  @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * Returns the same PushedMessageTraceEntrance as the routed call above, from the same
     * access_token and appkey. Code that parses the entrance works with either variant; only the
     * transport annotations differ.
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceEntrance/74147")
    OceanServerResponse<PushedMessageTraceEntrance> getPushedMessageTraceEntranceForSeller(
                                                                                           @_HTTP_PARAM("access_token") String access_token,
                                                                                           @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // message_group 消息组或消息类型
    @RpcRequestAnno(apiName = "getPushedMessageTraceList", isQuake = true, namespace = "mobile", needAuth = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageList> getPushedMessageTraceList(
                                                               @_HTTP_PARAM("access_token") String access_token,
                                                               @_HTTP_PARAM("messageGroup") String messageGroup, @_HTTP_PARAM("startRow") int startRow,
                                                               @_HTTP_PARAM("pageSize") int pageSize,
                                                               @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // message_group 消息组或消息类型
     @_HTTP_POST
     @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
     @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
     @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPushedMessageTraceList/74147")
     OceanServerResponse<MessageList> getPushedMessageTraceListForSeller(
                                                                         @_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("messageGroup") String messageGroup,
                                                                         @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize,
                                                                         @_HTTP_PARAM("appkey") int appKey)
             throws InvokeException, ServerStatusException;

    // 消息接收设置状态 轮询setting_groups是否可用
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getUserSettings/74147")
    OceanServerResponse<UserSetting> getUserSettings(
                                                     @_HTTP_PARAM("access_token") String access_token,
                                                     @_HTTP_PARAM("settingGroup") String settingGroup,
                                                     @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * The Java name differs from the server operation named in the URL, getPromotionMessagesList,
     * so search by that name when tracing requests. Paging is done by the caller: startRow and
     * pageSize are passed straight into the parameters, and nothing in this declaration turns a
     * page number into a row. msgboxTradeAssuranceList and both trace lists take the same pair.
     * The result is typed as MessageBoxPromotionList, and readPromotionMessage further down marks
     * one entry read by its promotionId and taskId.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPromotionMessagesList/74147")
    OceanServerResponse<MessageBoxPromotionList> msgboxNotifacationList(
                                                                        @_HTTP_PARAM("access_token") String access_token,
                                                                        @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize,
                                                                        @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // 获取消息中心->交易保障的消息列表
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTradeAssuranceMessagesList/74147")
    OceanServerResponse<MessageBoxTradeAssuranceList> msgboxTradeAssuranceList(
                                                                               @_HTTP_PARAM("access_token") String access_token,
                                                                               @_HTTP_PARAM("startRow") int startRow,
                                                                               @_HTTP_PARAM("pageSize") int pageSize,
                                                                               @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // 公众号和全部消息列表(包括公众号信息和全部消息列表的Id等)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMessageTypesList/74147")
    OceanServerResponse<PublicServiceAccountList> publicServiceAccountListAll(
                                                                              @_HTTP_PARAM("access_token") String access_token)
            throws InvokeException, ServerStatusException;

    // 消息中心->促销群发->标记消息为已读
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPromotionMessage/74147")
    OceanServerResponse readPromotionMessage(
                                             @_HTTP_PARAM("access_token") String access_token,
                                             @_HTTP_PARAM("promotionId") String promotionId,
                                             @_HTTP_PARAM("taskId") String taskId,
                                             @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // 设置免打扰时段
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setDoNotDisturbSetting/74147")

    OceanServerResponse setDoNotDisturbSetting(
                                               @_HTTP_PARAM("access_token") String access_token,
                                               @_HTTP_PARAM("beenSetUp") boolean beenBatched,
                                               @_HTTP_PARAM("startTime") String startTimeHour,
                                               @_HTTP_PARAM("endTime") String endTimeHour,
                                               @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;

    // 设置允许陌生人发消息等
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/setUserSetting/74147")
    OceanServerResponse setUserSetting(
                                       @_HTTP_PARAM("access_token") String access_token,
                                       @_HTTP_PARAM("settingType") String settingType,
                                       @_HTTP_PARAM("settingValue") String status,
                                       @_HTTP_PARAM("beenSetUp") boolean beenBatched,
                                       @_HTTP_PARAM("appkey") int appKey)
            throws InvokeException, ServerStatusException;
}
