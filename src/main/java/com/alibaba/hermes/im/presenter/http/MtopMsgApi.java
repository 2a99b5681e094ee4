/*
 * Declares the remote message calls as annotated methods, each naming its API, its version and
 * whether login is required. _HTTP_PARAM gives the wire key for an argument, which often differs
 * from the Java parameter name. MtopUserInfoAnno marks an argument that is sent as request user
 * info instead of as a named parameter. Every method returns the raw MtopResponseWrapper and may
 * throw MtopException. MtopMsgApi_ApiWorker implements each method by hand, and BizMtopMsgApi
 * calls them through it.
 */
package com.alibaba.hermes.im.presenter.http;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * The annotation values are not read by MtopMsgApi_ApiWorker, which repeats each API name, version
 * and key as literals. An edit to a name, version or key here must therefore be copied there to
 * take effect.
 */
public interface MtopMsgApi {

    /**
     * targetAliId is carried as user info, not as a named key, while channelType is sent under the
     * key "source". The worker mirrors this with setUserInfo.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.messages.queryPopUserInfo", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper queryWhatsAppAttachStatus(@MtopUserInfoAnno String targetAliId, @_HTTP_PARAM("source") String channelType) throws MtopException;

    /**
     * 资料收集
     *
     * @return MtopResponse
     * @throws MtopException mtop异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.information.collect", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper collectBuyerInfoService(@_HTTP_PARAM("targetAliId") String targetAliId,
                                                @_HTTP_PARAM("blockType") String switchBlockEntering,
                                                @_HTTP_PARAM("value") String longLatjson) throws MtopException;

    /**
     * 发送评价卡片
     *
     * @return MtopResponse
     * @throws MtopException mtop异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.envaluate.card.send", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper evaluateCard(@_HTTP_PARAM("recAliId") String buyerAliId,
                                     @_HTTP_PARAM("messageId") String orderId) throws MtopException;

    /**
     * @apiNote
     * 调用接待接口 mtop.alibaba.intl.ai.visitor.reception.content.fetch
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.intl.ai.visitor.reception.content.fetch",
            apiVersion = "1.0",
            needLogin = true
    )
    MtopResponseWrapper fetchReceptionContentOnly(@_HTTP_PARAM("slrAliId") String sellerId,
                                                  @_HTTP_PARAM("bizType") int businessSceneType,
                                                  @_HTTP_PARAM("bizId") String targetType,
                                                  @_HTTP_PARAM("token") String businessTargetId) throws MtopException;


    /**
     * 访客接待-接待会话内容
     *
     * @return 会话接待内容
     * @throws MtopException mtop异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.visitor.reception.content", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper getVisitorReceptionContent(@_HTTP_PARAM("slrAliId") String sellerAliId, @_HTTP_PARAM("bizType") int businessSceneType,
                                                   @_HTTP_PARAM("bizId") String targetType, @_HTTP_PARAM("token") String businessTargetId, @_HTTP_PARAM("needRcptContent") boolean needRcptContent) throws MtopException;

    /**
     * 访客接待-获取满意度提示
     *
     * @param sellerAliId 卖家id
     * @throws MtopException mtop异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.visitor.reception.satisfied", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper isVisitReceptionSatisfied(@_HTTP_PARAM("sellerAliId") String sellerAliId) throws MtopException;

    /**
     * This is the only call here at version 1.1; all the others use 1.0. aliId goes out as
     * sellerAliId and buyerId as user info. BizMtopMsgApi passes the seller id first, then the
     * buyer, with a fixed terminal type.
     */
    @MtopRequestAnno(
            apiName = "mtop.alibaba.icbu.im.reception.queryFrontReceptionContent",
            apiVersion = "1.1",
            needLogin = true
    )
    MtopResponseWrapper queryFrontReceptionContent(@_HTTP_PARAM("sellerAliId") String aliId,
                                                   @MtopUserInfoAnno String buyerId,
                                                   @_HTTP_PARAM("terminalType") String terminalType) throws MtopException;

    /**
     * 营销素材查询
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.im.mobile.marmaterial.query", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper getMarketMaterial(@_HTTP_PARAM("scene") String scene, @_HTTP_PARAM("slrAliId") Long slrAliId,
                                          @_HTTP_PARAM("bucketName") String bucketName, @_HTTP_PARAM("bizType") int bizType,
                                          @_HTTP_PARAM("bizId") String bizId) throws MtopException;

    /**
     * whats app store 组合消息+业务请求体
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.xiaoman.visiter.markting.message", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper sendMultipleMsg(@_HTTP_PARAM("sellerEncryptAliId") String sellerEncryptAliId, @_HTTP_PARAM("xiaoManVisiterMarktingMessages") String multipleMsgs, @_HTTP_PARAM("chatToken") String chatToken) throws MtopException;

    /**
     * 用户访问到营销场景
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.visit.store.marketing.fatigue.report", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper setArriveMarketingFatigue() throws MtopException;

    /**
     * 设置消息订阅
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.setting.setSubscription", apiVersion = "1.0", needLogin = true, enableDefaultParams = false)
    MtopResponseWrapper setSubscription(@_HTTP_PARAM("aliId") String aliId,
                                        @_HTTP_PARAM("subscriptionName") String subscriptionName,
                                        @_HTTP_PARAM("subscribe") boolean subscribe) throws MtopException;

    /**
     * 用户教育 - 关闭
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.antioffline.seller.alarm.close", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper setUserEducationAlarmTopCardClose(@_HTTP_PARAM("sellerAliId") String www, @_HTTP_PARAM("buyerAliId") String usertue) throws MtopException;

    /**
     * @param appName   buyer_android
     * @param sceneCode message_conversation
     * @param bizData   json: {merchantAliId:$buyerId,productId:$productId}
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.onepush.agsMcsService", apiVersion = "1.0", needLogin = true)
    MtopResponseWrapper agsMcsService(@_HTTP_PARAM("appName") String appName, @_HTTP_PARAM("sceneCode") String sceneCode, @_HTTP_PARAM("bizData") String bizData) throws MtopException;
}
