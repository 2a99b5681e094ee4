/*
 * Declares the chat module's remote calls as abstract methods, each describing one request through
 * annotations. MtopRequestAnno names the remote API and its version, each _HTTP_PARAM binds an
 * argument to a request field, and some methods take a leading MtopUserInfoAnno string. Every
 * method declares MtopException. Most return MtopResponseWrapper, while one sendBusinessCardNew
 * overload and requestBusinessCard return OceanServerResponse. Every method except
 * getLanguageTranslateSupport sets needLogin = true.
 */
package com.alibaba.im.common.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * Chat模块mtop接口
 */
public interface ApiChat {

    /**
     * 检查两个用户是否可联系
     * @param aliId 默认vaccount的aliId
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.common.checkAccountsAvailable", apiVersion = "1.1", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper checkAccountsAvailable(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * pc 考核链路会话分配
     * @param tradeId 会话唯一id
     * @param contactVaccountId 会话用户主账号vaccountId
     * @param chatToken 会话token
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.chat.inquiry.assign.find", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper findInquiryAssignTarget(@_HTTP_PARAM("tradeId") String tradeId,
                                                @_HTTP_PARAM("contactVaccountId") String contactVaccountId,
                                                @_HTTP_PARAM("chatToken") String chatToken) throws MtopException;


    /**
     * 检查用户是否能在线
     * @param contactLoginId loginId
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.chatinquiry.setting.get", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper checkStatusAvailable(@_HTTP_PARAM("contactLoginId") String contactLoginId) throws MtopException;


    /**
     * 获取聊天历史记录
     * @param periodId 会话非必传
     * @param inquiryId 会话非必传
     * @param assignId 备用分配ID
     * @param pageSize 消息条数
     * @param currentPage 页码
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.imchat.periodmessage.list.new", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getChatHistoryList(@_HTTP_PARAM("periodId") String periodId,
                                           @_HTTP_PARAM("inquiryId") String inquiryId,
                                           @_HTTP_PARAM("assignId") String assignId,
                                           @_HTTP_PARAM("pageSize") int pageSize,
                                           @_HTTP_PARAM("currentPage") int currentPage) throws MtopException;

    /**
     * 拉取聊天历史记录（新）
     * @param periodId 会话非必传
     * @param inquiryId 会话非必传
     * @param assignId 备用分配ID
     * @param pageSize 消息条数
     * @param currentPage 页码
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.imchat.periodmessage.list.desc.new", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getChatHistoryList2(@MtopUserInfoAnno String mtopUserInfo,
                                           @_HTTP_PARAM("periodId") String periodId,
                                           @_HTTP_PARAM("inquiryId") String inquiryId,
                                           @_HTTP_PARAM("assignId") String assignId,
                                           @_HTTP_PARAM("pageSize") int pageSize,
                                           @_HTTP_PARAM("currentPage") int currentPage) throws MtopException;

    /**
     * 拉取用户聊天历史记录（新）
     * @param oldSellerAliId 旧卖家
     * @param buyerAliId 买家
     * @param timeStamp   时间参数
     * @param pageSize 消息条数
     * @param currentPage 页码
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.im.customer.trasfer.chatHistory.new", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getChatHistoryTransferReceipt(@MtopUserInfoAnno String mtopUserInfo,
                                           @_HTTP_PARAM("oldSellerAliId") String oldSellerAliId,
                                           @_HTTP_PARAM("buyerAliId") String buyerAliId,
                                           @_HTTP_PARAM("timeStamp") String timeStamp,
                                           @_HTTP_PARAM("pageSize") int pageSize,
                                           @_HTTP_PARAM("currentPage") int currentPage) throws MtopException;
    /**
     * 获取聊天会话信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.chatinfo.list.get", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getChatuserInfo(@_HTTP_PARAM("aliIds") String aliIds) throws MtopException;
    /**
     * webim检测客户设备信息接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.getContactUserDeviceInfo", method = "POST", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getContactUserDeviceInfo(@_HTTP_PARAM("contactUserAliId") String contactUserAliId) throws MtopException;


    /**
     * 获取验证邮箱状态
     * @param aliId
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.validationContactByAliId", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    public MtopResponseWrapper getEmailVerifyStatus(@_HTTP_PARAM("aliId") String aliId) throws MtopException;


    /***
     * 获取聊天评价疲劳度
     * @param recAliId 会话者aliId
     * @param scene 场景
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.evaluate.fatigue.get", apiVersion = "1.0", needLogin = true)
    public MtopResponseWrapper getEvaluateFatigue(@_HTTP_PARAM("recAliId") Long recAliId, @_HTTP_PARAM("scene") String scene) throws MtopException;


    /**
     * 获取在线 直播间状态
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getLiveStatusByAliIdsForChat", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper getLiveRoomStatus(@_HTTP_PARAM("aliIdList") String aliIdList) throws MtopException;


    /**
     * 获取虚拟会场信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.aliyunmeeting.getMeetingInfos", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getMeetingInfos(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("userStatus") String userStatus) throws MtopException;


    /**
     * 最新會話關係接口
     * @param toAliId
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.chatevent.getLatestChatRelationEvent",
            apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getLatestChatRelationEvent(@_HTTP_PARAM("toAliId") String toAliId) throws MtopException;


    /**
     * Takes no arguments and carries no user-info string. It is the only call in this interface
     * that sets method = "GET" and the only one without needLogin = true, so it runs under the
     * annotation's default for needLogin; enableDefaultParams is still false, as on most calls.
     * Switching it to POST or adding a login requirement means editing this annotation alone,
     * since no other method shares its apiName.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.translate.getLanguageTranslateSupport",
            apiVersion = "1.0", method = "GET", enableDefaultParams = false)
    MtopResponseWrapper getLanguageTranslateSupport() throws MtopException;

    /**
     * 获取服务器时间戳
     * @return timeage ms
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.message.currentTimestamp", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getServerTimestamp() throws MtopException;


    /**
     * 拉取展会用户信息
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.live.getExpoUserInfo", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper getExpoUserInfo() throws MtopException;

    /**
     * 调用问题推荐
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.reception.invokeQuesionRecommend", apiVersion = "1.0",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper invokeQuestionRecommend(@_HTTP_PARAM("contactAliId") String contactAliId, @_HTTP_PARAM("sendInfoMap") JSONObject sendInfoMap)
            throws MtopException;


//    ------------------------业务相关接口---------------------

    /**
     *   发送标准卡片消息
     * @param receiverAliID 消息接收人
     * @param excludeAliID 排除会话消息接收人
     * @param chatType msgType
     * @param content 卡片内容体
     * @param conversationID 会话ID
     * @param messageType 卡片类型
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.chat.standard.message.send",
            apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper newSendCardMessage(@MtopUserInfoAnno String userInfo,
                                           @_HTTP_PARAM("receiverAliID") String receiverAliID,
                                           @_HTTP_PARAM("excludeAliID") String excludeAliID,
                                           @_HTTP_PARAM("chatType") int chatType,
                                           @_HTTP_PARAM("content") String content,
                                           @_HTTP_PARAM("conversationID") String conversationID,
                                           @_HTTP_PARAM("messageType") int messageType,
                                           @_HTTP_PARAM("scene") Long scene,
                                           @_HTTP_PARAM("extParam") String extParam,
                                           @_HTTP_PARAM("entranceSource") String entranceSource,
                                           @_HTTP_PARAM("chatToken") String chatToken
    ) throws MtopException;

    /**
     *
     * @param recAliId
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.chat.seller.valuation.findvaluation",
            apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper queryRateSupplierHistory(@_HTTP_PARAM("contactAliId") String recAliId) throws MtopException;


    /**
     * Uses the same remote API, version, POST method and request settings as the overload below,
     * but sends no MtopUserInfoAnno argument and returns MtopResponseWrapper. The three boolean
     * flags go out as separate request fields, so company name, email address and certifications
     * are chosen independently, and scene is a free String. Java picks the overload by argument
     * list: five arguments reach this one, and six, with a leading user-info string, reach the
     * next.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.businesscard.send", apiVersion = "1.1", method = "POST", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper sendBusinessCardNew(@_HTTP_PARAM("contactAliId") String contactAliId,
                                            @_HTTP_PARAM("showCompanyName") boolean showCompanyName,
                                            @_HTTP_PARAM("showEmailAddress") boolean showEmailAddress,
                                            @_HTTP_PARAM("showCertifications") boolean showCertifications,
                                            @_HTTP_PARAM("scene") String scene) throws MtopException;

    /**
     * Adds a leading MtopUserInfoAnno string and returns OceanServerResponse instead of
     * MtopResponseWrapper, so callers of the two overloads read the result through different types
     * although apiName, apiVersion 1.1, POST and disabled default params match. Keep both
     * annotations in step: changing the apiName or version on one and not the other would send
     * otherwise identical requests to different APIs.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.businesscard.send", apiVersion = "1.1", method = "POST", enableDefaultParams = false, needLogin = true)
    OceanServerResponse sendBusinessCardNew(@MtopUserInfoAnno String userInfo,
                                            @_HTTP_PARAM("contactAliId") String contactAliId,
                                            @_HTTP_PARAM("showCompanyName") boolean showCompanyName,
                                            @_HTTP_PARAM("showEmailAddress") boolean showEmailAddress,
                                            @_HTTP_PARAM("showCertifications") boolean showCertifications,
                                            @_HTTP_PARAM("scene") String scene) throws MtopException;


    /**
     * 请求名片： chat request a business card from buyer
     * @param targetLoginId
     * @param targetAccountId
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.requestBusinessCard", apiVersion = "1.0", method = "POST", enableDefaultParams = false, needLogin = true)
    @Deprecated
    OceanServerResponse requestBusinessCard(@_HTTP_PARAM("targetLoginId") String targetLoginId, @_HTTP_PARAM("targetAccountId") String targetAccountId) throws MtopException;


    /**
     * Write-side partner of getEvaluateFatigue: both send recAliId as a boxed Long, which lets a
     * caller pass null, plus the scene string, and this call adds expireTime as an int. Like
     * getEvaluateFatigue, getLiveRoomStatus, newSendCardMessage, queryRateSupplierHistory,
     * conversationFix and fixInfoQuery, it leaves enableDefaultParams unset instead of false, so
     * that attribute follows the annotation's default.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.evaluate.fatigue.set", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper setEvaluateFatigue(@_HTTP_PARAM("recAliId") Long recAliId,
                                       @_HTTP_PARAM("scene") String scene,
                                       @_HTTP_PARAM("expireTime") int expireTime) throws MtopException;


    /**
     * 多卡接口
     * @param userInfo
     * @param cardType
     * @param queryStringMap
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.generateCardMessage", apiVersion = "1.0",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper generateCardMessage(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("cardType") int cardType, @_HTTP_PARAM("queryStringMap") String queryStringMap) throws MtopException;

    /**
     * 多卡接口
     * @param userInfo
     * @param cardType
     * @param queryStringMap
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.previewDynamicCardMessage", apiVersion = "1.0",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper previewDynamicCardMessages(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("cardType") int cardType, @_HTTP_PARAM("queryStringMap") String queryStringMap, @_HTTP_PARAM("sdkVersion") String sdkVersion) throws MtopException;


    /**
     * 多卡接口
     * @param userInfo
     * @param messages
     * @return
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages", apiVersion = "1.1",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper parseDynamicCardMessages(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("messages") String messages, @_HTTP_PARAM("scene") String scene, @_HTTP_PARAM("sdkVersion") String sdkVersion, @_HTTP_PARAM("translateLanguage") String translateLanguage) throws MtopException;

    /**
     * Close to parseDynamicCardMessages, with the same user-info argument, messages string,
     * sdkVersion and apiVersion 1.1. It sends targetAliId where that call sends scene and
     * translateLanguage, so no translation language travels with this request. The messages
     * payload is a single String field whose format this declaration does not fix.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.parseUrlMessages", apiVersion = "1.1",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper parseUrlCardMessages(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("messages") String messages, @_HTTP_PARAM("targetAliId") String targetAliId, @_HTTP_PARAM("sdkVersion") String sdkVersion) throws MtopException;

    /**
     * 聊一聊卖家侧
     * @param userInfo
     * @param cardTypeValue
     * @param fromAliId 可以为空
     * @param toAliId
     * @param paramsMap
     * @param sdkVersion
     * @param translateLanguage
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.fetchCard", apiVersion = "1.1",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchDynamicCard(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("cardTypeValue") String cardTypeValue, @_HTTP_PARAM("fromAliId") String fromAliId, @_HTTP_PARAM("toAliId") String toAliId, @_HTTP_PARAM("paramsMap") String paramsMap, @_HTTP_PARAM("sdkVersion") String sdkVersion, @_HTTP_PARAM("translateLanguage") String translateLanguage, @_HTTP_PARAM("chatToken") String chatToken) throws MtopException;

    /**
     * 聊一聊买家侧
     * @param userInfo
     * @param cardTypeValue
     * @param toAliId
     * @param paramsMap
     * @param sdkVersion
     * @param translateLanguage
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.searchParseCard", apiVersion = "1.0",
            enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper parseCardForSearch(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("cardTypeValue") String cardTypeValue, @_HTTP_PARAM("fromAliId") String fromAliId, @_HTTP_PARAM("toAliId") String toAliId, @_HTTP_PARAM("paramsMap") String paramsMap, @_HTTP_PARAM("sdkVersion") String sdkVersion, @_HTTP_PARAM("translateLanguage") String translateLanguage) throws MtopException;

    /**
     * 聊一聊买家侧初始化接口，带翻译相关内容
     * @param userInfo
     * @param message
     * @param messageId
     * @param currency
     * @param language
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.fetchCardForSearch",
            apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchCardForSearch(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("message") String message,
                                                  @_HTTP_PARAM("messageId") String messageId,
                                                  @_HTTP_PARAM("language") String language,
                                                  @_HTTP_PARAM("currency") String currency) throws MtopException;


    /**
     * 商贸预索推接口
     * @param userInfo
     * @param cardScene
     * @param cardParamContext
     * @param cardUserContext
     * @param cardExtraContext
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.interaction.fetchSceneCard", apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchSceneCard(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("cardScene") int cardScene, @_HTTP_PARAM("cardParamContext") String cardParamContext, @_HTTP_PARAM("cardUserContext") String cardUserContext, @_HTTP_PARAM("cardExtraContext") String cardExtraContext) throws MtopException;

    /**
     * 会话fix关系
     * @param userInfo
     * @param contactAliId
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.conversation.fix", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper conversationFix(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("contactAliId") String contactAliId) throws MtopException;


    /**
     * 查询会话是否被fix
     * @param userInfo
     * @param contactAliId
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.conversation.fixInfo.query", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper fixInfoQuery(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("contactAliId") String contactAliId) throws MtopException;


    /**
     * Sends three plain strings, spreadId, channel and applyPlace, with no user-info argument. It
     * sets no method attribute, so the annotation's default method applies, as on
     * findInquiryAssignTarget and the other calls that omit it. enableDefaultParams = false and
     * needLogin = true match most of the calls here.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.promotion.coupon.service.apply",apiVersion = "1.0",enableDefaultParams = false,needLogin = true)
    MtopResponseWrapper applyPromotionCoupon(@_HTTP_PARAM("spreadId") String spreadId,
                                                    @_HTTP_PARAM("channel") String channel,
                                                    @_HTTP_PARAM("applyPlace") String applyPlace) throws MtopException;

    /**
     * Identifies the sender by fromLoginId, a login id, but the recipient by toAliId, so the two
     * sides use different kinds of id; checkStatusAvailable and requestBusinessCard also take
     * login ids. processType is sent as a long, wider than the int codes such as bizType, cardType
     * or messageType used elsewhere, and its allowed values are not fixed by this declaration.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.exhibition.call.process", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper catalogProcess(@_HTTP_PARAM("fromLoginId") String fromLoginId,
                                       @_HTTP_PARAM("toAliId") String toAliId,
                                       @_HTTP_PARAM("processType") long processType) throws MtopException;

    /**
     * The method name does not match its apiName, which is a chat relation list; go by the apiName
     * when tracing this call. It sends aliIds as one String under the same field name
     * getChatuserInfo uses, so several ids have to be packed into that single value by the caller,
     * and this declaration does not fix the separator.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.onepage.chatrelation.list", apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchIdentifyProduct(@_HTTP_PARAM("aliIds") String aliIds) throws MtopException;

    /**
     * 获取群文件信息
     * @param userInfo
     * @param nodeInfo
     * @param cid
     * @return
     * @throws MtopException
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.clouddisk.fetchGroupFile",
            apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper fetchGroupFile(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("nodeInfo") String nodeInfo, @_HTTP_PARAM("cid") String cid) throws MtopException;

    /**
     * The whole payload goes in one String field named request, so its structure is set entirely
     * by the caller. This is the only apiName here under the trade namespace, yet it uses the same
     * enableDefaultParams = false and needLogin = true as the chat calls.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.trade.destiny.MtopIssueRefuseService.create.us",
            apiVersion = "1.0", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper submitReportGuarantee(@_HTTP_PARAM("request") String request) throws MtopException;

    /**
     * Sends bizType as an int together with bizId, defaultAliId and chatToken, with no user-info
     * argument and apiVersion 1.1. chatToken is also sent by findInquiryAssignTarget,
     * newSendCardMessage and fetchDynamicCard, so a change to how that token is passed touches all
     * four declarations.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ganges.imchat.target.get",
            apiVersion = "1.1", enableDefaultParams = false, needLogin = true)
    MtopResponseWrapper tmBypass(@_HTTP_PARAM("bizType") int bizType, @_HTTP_PARAM("bizId") String bizId, @_HTTP_PARAM("defaultAliId") String defaultAliId, @_HTTP_PARAM("chatToken")String chatToken) throws MtopException;

}
