/*
 * Declares the remote calls used by the IM module as annotated interface methods. MtopRequestAnno
 * gives each endpoint's name, version, login requirement and, where set, the HTTP method. Each
 * _HTTP_PARAM maps an argument to a named request field. Some methods also take an
 * @MtopUserInfoAnno parameter, which carries no field name. Lists, maps and other structured
 * inputs are passed as already-serialized strings. All but two methods return MtopResponseWrapper
 * and throw MtopException: sendRichText throws InvokeException and ServerStatusException instead,
 * and one sendBusinessCardNew overload returns OceanServerResponse.
 */
package com.alibaba.hermes.im.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Every method sets enableDefaultParams = false. Methods without a method attribute leave the HTTP
 * method to the annotation's default. The two sendBusinessCardNew overloads target the same
 * endpoint and version. They differ only in the extra account parameter and the return type.
 */
public interface ImApi {
    /**
     * 上报当前聊天行为
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.action.event.request", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper reportCurrentChat(@_HTTP_PARAM(value = "scene") String scene,
                                          @_HTTP_PARAM(value = "action") String action,
                                          @_HTTP_PARAM(value = "source") String source,
                                          @_HTTP_PARAM(value = "requestId") String requestId,
                                          @_HTTP_PARAM(value = "paramsMap") String paramsMap) throws MtopException;

    /**
     * 获取服务端限制的群聊人数
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.query.group.chat.add.user.limit", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper isTribeAmountOverrun(@_HTTP_PARAM(value = "aliIds")String aliIds) throws MtopException;

    /**
     * Takes only a productId and no account parameter, though the endpoint is marked as needing
     * login.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.ai.platformSendMsg", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper requestPlatformSendMsg(@_HTTP_PARAM(value = "productId") String productId) throws MtopException;

    /**
     * Uses version 1.1 and is marked needLogin = false. Only this method and
     * getBusinessCardMessage are marked that way here. All three arguments are plain strings, so
     * an absent value is passed as whatever string or null the caller supplies.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.ai.platformReception", apiVersion = "1.1", enableDefaultParams = false, needLogin = false)
    MtopResponseWrapper getPlatformReception(@_HTTP_PARAM(value = "defaultTargetAliId") String defaultTargetAliId,
                                             @_HTTP_PARAM(value = "productId") String productId,
                                             @_HTTP_PARAM(value = "fromPage") String fromPage) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.security.getAccountInfoByToken", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getAccountInfoByToken(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM(value = "token") String token) throws MtopException;
    /**
     * 聊天推荐行动接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.getChatRecommendAction", apiVersion = "1.1", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper getChatRecommendAction(@MtopUserInfoAnno String accountName,
                                               @_HTTP_PARAM(value = "contactAliId") String aliId,
                                               @_HTTP_PARAM(value = "scene") String scene,
                                               @_HTTP_PARAM(value = "moreProducts") String moreProducts,
                                               @_HTTP_PARAM(value = "productId") String productId) throws MtopException;

    /**
     * Has no _HTTP_PARAM arguments; the account parameter is the only input.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.checkSellerLiveFlag", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper checkSellerLiveFlag(@MtopUserInfoAnno String accountName) throws MtopException;

    /**
     * A POST marked needLogin = false. The Java name protocol goes out as the field cardProtocol.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.messages.getBusinessCardMessage", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = false)
    MtopResponseWrapper getBusinessCardMessage(@_HTTP_PARAM(value = "loginId") String loginId,
                                               @_HTTP_PARAM(value = "cardProtocol") String protocol) throws MtopException;

    /**
     * messageType is an int, but encode, isHttps and isSec are Strings, so callers pass the text
     * form of those flags. postData is sent under the field post. This method declares
     * InvokeException and ServerStatusException rather than MtopException, so a caller that only
     * catches MtopException will not compile against it.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.msg.send", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper sendRichText(@MtopUserInfoAnno String accountName, @_HTTP_PARAM(value = "receiverAliId")String receiverAliId,
                               @_HTTP_PARAM(value = "chatToken")String chatToken, @_HTTP_PARAM(value = "messageType")int type,
                               @_HTTP_PARAM(value = "content")String content, @_HTTP_PARAM(value = "encode")String encode,
                               @_HTTP_PARAM(value = "isHttps")String isHttps, @_HTTP_PARAM(value = "isSec")String isSec,
                               @_HTTP_PARAM(value = "post")String postData
    ) throws InvokeException, ServerStatusException;

    /**
     * loginId is sent as proxyAliId and contactLoginId as contactAliId. pointTimeStamp goes out as
     * a String, while msgCount is an int and forward a boolean.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.chat.message.pull.new", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper getChatHistoryPull(@MtopUserInfoAnno String accountName,
                                           @_HTTP_PARAM(value = "proxyAliId") String loginId, @_HTTP_PARAM(value = "contactAliId") String contactLoginId,
                                           @_HTTP_PARAM(value = "pointTimeStamp") String pointTimeStamp,
                                           @_HTTP_PARAM(value = "msgCount") int msgCount,
                                           @_HTTP_PARAM(value = "forward") boolean forward,
                                           @_HTTP_PARAM(value = "chatToken") String chatToken) throws MtopException;

    /**
     * A POST with the account parameter plus one sellerAliId field.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.auto.reception.transfer.manual", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper autoReceptionTransferManual(@MtopUserInfoAnno String accountName,
                                                    @_HTTP_PARAM(value = "sellerAliId") String sellerAliId) throws MtopException;

    /**
     * toAliIdList is a single string, so a list of ids must be serialized by the caller before the
     * call.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.reverse.black.info.get", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getReverseBlackInfo(@MtopUserInfoAnno String accountName, @_HTTP_PARAM(value = "toAliIdList") String toAliIdList) throws MtopException;

    /**
     * The rating goes out as the string field evaluateValue next to the messageId. Unlike most
     * calls here, there is no account parameter.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.assistant.evaluate", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper evaluateAiAssistant(@_HTTP_PARAM(value = "messageId") String messageId,
                                            @_HTTP_PARAM(value = "evaluateValue") String value) throws MtopException;

    /**
     * All feedback travels in one string field, feedbackInfo; its structure is left to the caller.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.assistant.feedback", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper feedbackAiAssistant(@_HTTP_PARAM(value = "feedbackInfo") String feedbackInfo) throws MtopException;

    /**
     * Sends the owner id and secTradeId together with the account parameter. The endpoint is named
     * as a read-status setter.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.inquery.sectradeid.readstatus.set", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper markInquiryCardRead(@MtopUserInfoAnno String accountName,
                                            @_HTTP_PARAM(value = "ownerAliId") String ownerAliId,
                                            @_HTTP_PARAM(value = "secTradeId") String secTradeId) throws MtopException;

    /**
     * 历史消息全文页getChatHistoryPeriodList
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.imchat.period.list", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper getChatHistoryPeriodList(@MtopUserInfoAnno String accountName,
                                                 @_HTTP_PARAM(value = "inquiryId") String inquiryId,
                                                 @_HTTP_PARAM(value = "assignId") String assignId) throws MtopException;

    /**
     * 消息卡片发送接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.businesscard.send", apiVersion = "1.1", enableDefaultParams = false, method = "POST", needLogin = true)
    OceanServerResponse sendBusinessCardNew(@MtopUserInfoAnno String accountName, @_HTTP_PARAM(value = "contactAliId") String contactAliId,
                                            @_HTTP_PARAM(value = "showCompanyName") boolean showCompanyName,
                                            @_HTTP_PARAM(value = "showEmailAddress") boolean showEmailAddress,
                                            @_HTTP_PARAM(value = "showCertifications") boolean showCertifications,
                                            @_HTTP_PARAM(value = "scene") String scene, @_HTTP_PARAM(value = "chatToken") String chatToken) throws MtopException;

    /**
     * 消息卡片发送接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.businesscard.send", apiVersion = "1.1", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper sendBusinessCardNew(@_HTTP_PARAM(value = "contactAliId") String contactAliId,
                                            @_HTTP_PARAM(value = "showCompanyName") boolean showCompanyName,
                                            @_HTTP_PARAM(value = "showEmailAddress") boolean showEmailAddress,
                                            @_HTTP_PARAM(value = "showCertifications") boolean showCertifications,
                                            @_HTTP_PARAM(value = "scene") String scene, @_HTTP_PARAM(value = "chatToken") String chatToken) throws MtopException;


    // 获取 AB PRO 状态
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.abpro.status.get", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper getAbProStatus(@_HTTP_PARAM(value = "sellerAliId") String sellerAliId) throws MtopException;

    /**
     * The only method here that sets method = "GET" explicitly. It sends aliId together with a
     * chatToken.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.domain.mobilesubdomain.get", apiVersion = "1.0", enableDefaultParams = false, method = "GET", needLogin = true)
    MtopResponseWrapper getStoreSubDomain(@_HTTP_PARAM(value = "aliId") String aliId, @_HTTP_PARAM(value = "chatToken") String chatToken) throws MtopException;

    /**
     * Exchanges a singleToken for a chat token within a given scene. It takes no account
     * parameter.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.token.single.exchange", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchChatTokenBySingleToken(@_HTTP_PARAM(value = "singleToken") String singleToken, @_HTTP_PARAM(value = "scene") String scene) throws MtopException;


    /**
     * Uses version 1.1 and passes scene and contactAliId with the account parameter.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.assistant.rcpt.auto.trigger", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper requestEvaTrigger(@MtopUserInfoAnno String accountName,
                                          @_HTTP_PARAM(value = "scene") String scene, @_HTTP_PARAM(value = "contactAliId") String contactAliId) throws MtopException;

    /**
     * A POST where status is sent as a String, so callers pass its text form.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.auto.reception.setting",
            apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper setAiAutoReceptionSetting(@MtopUserInfoAnno String accountName, @_HTTP_PARAM(value = "status") String status) throws MtopException;

    /**
     * addBlack is a boolean sent with the report, while reportTargetDOList is a pre-serialized
     * string holding the report targets.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.spam.report", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper spamReport(@MtopUserInfoAnno String accountName, @_HTTP_PARAM(value = "reportTargetType")String reportTargetType,
                                   @_HTTP_PARAM(value = "spamType")String spamType, @_HTTP_PARAM(value = "addBlack")boolean addBlack,
                                   @_HTTP_PARAM(value = "reportTargetDOList")String reportTargetDOList) throws MtopException;


    /**
     * 查询买家聊天中的物流承运商
     *
     * @param freightRequest 物流查询参数 JSON
     */
    @MtopRequestAnno(apiName = "mtop.freight.template.queryCarrierForBuyerChat", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper queryCarrierForBuyerChat(@_HTTP_PARAM(value = "bulkLogisticsQueryJson") String freightRequest) throws MtopException;
}
