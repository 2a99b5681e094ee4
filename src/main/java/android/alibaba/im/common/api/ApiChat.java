/*
 * Declares remote chat requests as annotated interface methods. Each annotation names a remote API
 * and its version, and each parameter's _HTTP_PARAM value is the key its argument is sent under,
 * which often differs from the Java parameter name. Most methods return the raw
 * MtopResponseWrapper for the caller to parse. The business card and account card calls return
 * OceanServerResponse, typed with a model where one is given. Every method may throw
 * MtopException. Most disable default parameters and require login, and the exceptions are noted
 * at each method.
 */
package android.alibaba.im.common.api;

import android.alibaba.im.common.model.AccountCardInfo;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * chat related
 */
public interface ApiChat {
    /**
     * Only the recommend type is sent, under recommendType, and the call requires login.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.buyer.assistant.recommend",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper assistantRecommend(@_HTTP_PARAM("recommendType") String recommendType) throws MtopException;

    /**
     * The Java parameter is loginId, but the server receives it under contactLoginId.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.onepage.chatinquiry.setting.get",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper checkStatusAvailable(@_HTTP_PARAM("contactLoginId") String loginId) throws MtopException;

    /**
     * The one string argument is sent unchanged under the plural key loginIds.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.onepage.chatrelation.list",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper fetchIdentifyProduct(@_HTTP_PARAM("loginIds") String loginId) throws MtopException;

    /**
     * Messages go out as a single string under messages, so any set of messages must be turned
     * into one string before calling.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.parseCardMessages",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper parseCardMessages(@_HTTP_PARAM("messages") String messages) throws MtopException;

    /**
     * One of the methods that set POST explicitly. The target id travels under contactUserLoginId,
     * not under its Java name.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.getContactUserDeviceInfo",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper getContactUserDeviceInfo(@_HTTP_PARAM("contactUserLoginId") String toLoginId) throws MtopException;

    /**
     * Sends only the aliId, and the response comes back raw for the caller to read.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.paasGray",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getPaasGray(@_HTTP_PARAM("aliId") String aliId) throws MtopException;

    /**
     * Takes the same messages string as parseCardMessages, plus scene, the contact's login id and
     * sdkVersion, all as strings.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper parseDynamicCardMessages(@_HTTP_PARAM("messages") String messages,
                                                 @_HTTP_PARAM("scene") String scene,
                                                 @_HTTP_PARAM("contactLoginId") String contactLoginId,
                                                 @_HTTP_PARAM("sdkVersion") String sdkVersion) throws MtopException;

    /**
     * Takes eight strings sent under keys that match their names. paramsMap is a plain string, so
     * a map has to be serialized by the caller.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.fetchCard",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper fetchDynamicCard(@_HTTP_PARAM("cardTypeValue") String cardTypeValue,
                                         @_HTTP_PARAM("fromLoginId") String fromLoginId,
                                         @_HTTP_PARAM("toLoginId") String toLoginId,
                                         @_HTTP_PARAM("fromAliId") String fromAliId,
                                         @_HTTP_PARAM("toAliId") String toAliId,
                                         @_HTTP_PARAM("paramsMap") String paramsMap,
                                         @_HTTP_PARAM("sdkVersion") String sdkVersion,
                                         @_HTTP_PARAM("trackFrom") String trackFrom) throws MtopException;

    /**
     * The target is sent as targetLoginId and the version as sdkVersion, next to the messages
     * string.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.parseUrlMessages",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper parseUrlCardMessages(@_HTTP_PARAM("messages") String messages,
                                             @_HTTP_PARAM("targetLoginId") String targetLoginId,
                                             @_HTTP_PARAM("sdkVersion") String sdkVersion) throws MtopException;

    /**
     * cardType is an int here, unlike the string cardTypeValue in fetchDynamicCard.
     * queryStringMap, like paramsMap there, is one string.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.generateCardMessage",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper generateCardMessage(@_HTTP_PARAM("cardType") int cardType,
                                            @_HTTP_PARAM("queryStringMap") String queryStringMap) throws MtopException;

    /**
     * Takes the same int card type and query string map as generateCardMessage, plus sdkVersion.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.previewDynamicCardMessage",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper previewDynamicCardMessages(@_HTTP_PARAM("cardType") int cardType,
                                                   @_HTTP_PARAM("queryStringMap") String queryStringMap,
                                                   @_HTTP_PARAM("sdkVersion") String sdkVersion) throws MtopException;

    /**
     * Marked deprecated. sendBusinessCardNew takes the contact login id and three flags instead of
     * this account id and login id pair. The account id comes first here, the reverse of
     * requestBusinessCard.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.sendBusinessCard",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    @Deprecated
    OceanServerResponse<BusinessCardInfo> sendBusinessCard(@_HTTP_PARAM("targetAccountId") String targetAccountId,
                                                           @_HTTP_PARAM("targetLoginId") String targetLoginId) throws MtopException;

    /**
     * The three booleans are sent as they are under their own names, together with scene. The
     * response is typed as BusinessCardInfo.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.businesscard.send",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    OceanServerResponse<BusinessCardInfo> sendBusinessCardNew(@_HTTP_PARAM("contactLoginId") String contactLoginId,
                                                           @_HTTP_PARAM("showCompanyName") boolean showCompanyName,
                                                           @_HTTP_PARAM("showEmailAddress") boolean showEmailAddress,
                                                           @_HTTP_PARAM("showCertifications") boolean showCertifications,
                                                           @_HTTP_PARAM("scene") String scene) throws MtopException;

    /**
     * The login id comes first and the account id second. The response type has no model argument,
     * so callers get an untyped OceanServerResponse.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.requestBusinessCard",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    OceanServerResponse requestBusinessCard(@_HTTP_PARAM("targetLoginId") String targetLoginId,
                                                           @_HTTP_PARAM("targetAccountId") String targetAccountId) throws MtopException;

    /**
     * Four string ids are sent in one POST, and the response is typed as AccountCardInfo.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.getAccountCardInfo",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    OceanServerResponse<AccountCardInfo> getCardAccountInfo(@_HTTP_PARAM("targetAcountId") String targetAccountId,
                                                            @_HTTP_PARAM("companyId") String companyId,
                                                            @_HTTP_PARAM("productId") String productId,
                                                            @_HTTP_PARAM("loginId") String loginId) throws MtopException;

    /**
     * Paged with int pageSize and currentPage. timeStamp is passed as a string, so a numeric time
     * must be converted by the caller.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.interaction.im.customer.trasfer.chatHistory",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper getChatHistoryTransferReceipt(@_HTTP_PARAM("oldSellerLoginId") String oldSellerLoginId,
                                                      @_HTTP_PARAM("buyerLoginId") String buyerLoginId,
                                                      @_HTTP_PARAM("timeStamp") String timeStamp,
                                                      @_HTTP_PARAM("pageSize") int pageSize,
                                                      @_HTTP_PARAM("currentPage") int currentPage) throws MtopException;

    /**
     * Uses the same int paging pair as getChatHistoryTransferReceipt, narrowed by period, inquiry
     * and assign ids.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.onepage.imchat.periodmessage.list",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper getChatHistoryList(@_HTTP_PARAM("periodId") String periodId,
                                           @_HTTP_PARAM("inquiryId") String inquiryId,
                                           @_HTTP_PARAM("assignId") String assignId,
                                           @_HTTP_PARAM("pageSize") int pageSize,
                                           @_HTTP_PARAM("currentPage") int currentPage) throws MtopException;

    /**
     * Takes the inquiry and assign ids that getChatHistoryList also sends, but has no period id or
     * paging.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.onepage.imchat.period.list",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper getChatHistoryPeriodList(@_HTTP_PARAM("inquiryId") String inquiryId,
                                                 @_HTTP_PARAM("assignId") String assignId) throws MtopException;

    /**
     * The argument named targetLoginId is sent under loginId.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.common.checkAccountsAvailable",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper checkAccountsAvailable(@_HTTP_PARAM("loginId") String targetLoginId) throws MtopException;

    /**
     * Sent as a POST with the contact's login id and a scene, each under its own name.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.mobile.interaction.getChatRecommendAction",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true
    )
    MtopResponseWrapper getChatRecommendAction(@_HTTP_PARAM("contactLoginId") String contactLoginId,
                                               @_HTTP_PARAM("scene") String scene) throws MtopException;

    /**
     * Like fetchIdentifyProduct, a single string goes out under loginIds, here taken from a
     * parameter named toLoginId.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.onepage.chatinfo.list.get",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getChatuserInfo(@_HTTP_PARAM("loginIds") String toLoginId) throws MtopException;

    /**
     * One of two methods with needLogin set to false. The target id is sent as loginId, along with
     * cardProtocol.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.messages.getBusinessCardMessage",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = false
    )
    MtopResponseWrapper getBusinessCardMessage(@_HTTP_PARAM("loginId") String toLoginId,
                                               @_HTTP_PARAM("cardProtocol") String cardProtocol) throws MtopException;

    /**
     * Identifies both sides of the chat by login id, fromLoginId first and toLoginId second.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.chatevent.getLatestChatRelationEvent",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getLatestChatRelationEvent(@_HTTP_PARAM("fromLoginId") String fromLoginId,
                                               @_HTTP_PARAM("toLoginId") String toLoginId) throws MtopException;

    /**
     * Only a userStatus string is sent.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.aliyunmeeting.getMeetingInfos",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getMeetingInfos(@_HTTP_PARAM("userStatus") String userStatus) throws MtopException;

    /**
     * The keys mix styles: product_id and chat_record use underscores, while the other three are
     * camel case. The wire keys come from the annotations, so renaming the Java parameters does
     * not change them.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.algo.ke.interaction.checkSerious",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper checkSerious(@_HTTP_PARAM("buyerAliId") String buyerAliId,
                                     @_HTTP_PARAM("sellerAliId") String sellerAliId,
                                     @_HTTP_PARAM("product_id") String productId,
                                     @_HTTP_PARAM("chat_record") String chatRecord,
                                     @_HTTP_PARAM("locale") String locale) throws MtopException;

    /**
     * The int productType is sent as businessType. cardParams, content, type and scene are sent as
     * strings under their own names.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.send.messageWithScene",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper sendMessage(@_HTTP_PARAM("toLoginId") String toLoginId,
                                    @_HTTP_PARAM("businessType") int productType,
                                    @_HTTP_PARAM("cardParams") String cardParams,
                                    @_HTTP_PARAM("content") String content,
                                    @_HTTP_PARAM("type") String type,
                                    @_HTTP_PARAM("scene") String scene) throws MtopException;

    /**
     * processType is a long, the only long parameter in this interface.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.exhibition.call.process",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper catalogProcess(@_HTTP_PARAM("fromLoginId") String fromLoginId,
                                       @_HTTP_PARAM("toLoginId") String toLoginId,
                                       @_HTTP_PARAM("processType") long processType) throws MtopException;

    /**
     * The second argument is sent under reqData rather than under a key matching its Java name,
     * together with bizType.
     */
    @MtopRequestAnno(
            apiName = "mtop.taobao.wws.rpctunnel.common.delivery",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper convertWxIdToPaasId(@_HTTP_PARAM("bizType") String bizType,
                                            @_HTTP_PARAM("reqData") String taobaoId) throws MtopException;

    /**
     * The whole request is one string under request, so it must be serialized before the call.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.trade.destiny.MtopIssueRefuseService.create.us",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper submitReportGuarantee(@_HTTP_PARAM("request") String request) throws MtopException;

    /**
     * The only method here that declares GET. It sets no needLogin value and sends no parameters.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.translate.getLanguageTranslateSupport",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "GET"
    )
    MtopResponseWrapper getLanguageTranslateSupport() throws MtopException;

    /**
     * Sends the login id alone, under loginId.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.validationContactByLoginId",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getEmailVerifyStatus(@_HTTP_PARAM("loginId") String loginId) throws MtopException;

    /**
     * needLogin is false and enableDefaultParams is left unset, unlike most methods. Five strings
     * are sent under keys that match their names.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.common.getMediaABTestResult",
            apiVersion = "1.0",
            method = "POST",
            needLogin = false
    )
    MtopResponseWrapper getMediaABTestResult(@_HTTP_PARAM("component") String component,
                                             @_HTTP_PARAM("module") String module,
                                             @_HTTP_PARAM("loginId") String loginId,
                                             @_HTTP_PARAM("targetLoginId") String targetLoginId,
                                             @_HTTP_PARAM("countryCode") String countryCode) throws MtopException;

    /**
     * The keys differ from the parameter names: productType goes as bizType, productId as bizId
     * and loginId as defaultLoginId.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.ganges.imchat.target.get",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper tmBypass(@_HTTP_PARAM("bizType") int productType,
                                 @_HTTP_PARAM("bizId") String productId,
                                 @_HTTP_PARAM("defaultLoginId") String loginId) throws MtopException;

    /**
     * Three strings, each sent under its own name: spreadId, channel and applyPlace.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.promotion.coupon.service.apply",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper applyPromotionCoupon(@_HTTP_PARAM("spreadId") String spreadId,
                                             @_HTTP_PARAM("channel") String channel,
                                             @_HTTP_PARAM("applyPlace") String applyPlace) throws MtopException;

    /**
     * Takes no arguments but still requires login.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.live.getExpoUserInfo",
            apiVersion = "1.0",
            enableDefaultParams = false,
            needLogin = true
    )
    MtopResponseWrapper getExpoUserInfo() throws MtopException;

}
