/*
 * Hand-written implementation of MtopMsgApi in which every method builds one MtopRequestWrapper
 * and sends it through the inherited executeMtopRequest. Each method uses POST with the API name
 * and version from the matching interface annotation. It adds the arguments under their wire keys,
 * marks the request as needing login and turns off appended default parameters. The response comes
 * back untouched as an MtopResponseWrapper, and request failures surface as MtopException. Callers
 * such as BizMtopMsgApi decide what counts as success.
 */
package com.alibaba.hermes.im.presenter.http;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Sending, response parsing and error mapping all come from BaseApiWorker. This class only
 * assembles requests.
 */
public class MtopMsgApi_ApiWorker extends BaseApiWorker implements MtopMsgApi {

    /**
     * Holds no fields, so a single instance can serve every call.
     */
    public MtopMsgApi_ApiWorker() {
    }

    @Override
    public MtopResponseWrapper agsMcsService(String appName, String sceneCode, String bizData) throws MtopException {
        // The API name and version must stay identical to the interface annotation, because
        // nothing links them at runtime.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.onepush.agsMcsService", "1.0", "POST");
        // The first argument is the wire key the server reads, not the Java parameter name.
        wrapper.addRequestParameters("appName", appName);
        wrapper.addRequestParameters("sceneCode", sceneCode);
        wrapper.addRequestParameters("bizData", bizData);
        wrapper.setNeedLogin(true);
        // Default parameters are turned off here as in every other method of this class, so each
        // request carries only the keys added above.
        wrapper.appendDefaultParams = false;
        // Passing MtopResponseWrapper.class makes the raw wrapper the result, so success checks
        // and JSON parsing stay with the caller.
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper collectBuyerInfoService(String targetAliId, String switchBlockEntering, String longLatjson) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.information.collect", "1.0", "POST");
        wrapper.addRequestParameters("targetAliId", targetAliId);
        // switchBlockEntering is sent as blockType and longLatjson as value, matching the
        // _HTTP_PARAM keys.
        wrapper.addRequestParameters("blockType", switchBlockEntering);
        wrapper.addRequestParameters("value", longLatjson);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper evaluateCard(String buyerAliId, String orderId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.envaluate.card.send", "1.0", "POST");
        // buyerAliId is sent under recAliId and orderId under messageId.
        wrapper.addRequestParameters("recAliId", buyerAliId);
        wrapper.addRequestParameters("messageId", orderId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper fetchReceptionContentOnly(String sellerId, int businessSceneType, String targetType, String businessTargetId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.visitor.reception.content.fetch", "1.0", "POST");
        wrapper.addRequestParameters("slrAliId", sellerId);
        // The int scene type is added directly, without turning it into a string first.
        wrapper.addRequestParameters("bizType", businessSceneType);
        wrapper.addRequestParameters("bizId", targetType);
        wrapper.addRequestParameters("token", businessTargetId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getMarketMaterial(String scene, Long slrAliId, String bucketName, int bizType, String bizId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.im.mobile.marmaterial.query", "1.0", "POST");
        wrapper.addRequestParameters("scene", scene);
        // The boxed Long seller id is passed as is, and bizType is added as an int.
        wrapper.addRequestParameters("slrAliId", slrAliId);
        wrapper.addRequestParameters("bucketName", bucketName);
        wrapper.addRequestParameters("bizType", bizType);
        wrapper.addRequestParameters("bizId", bizId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getVisitorReceptionContent(String sellerAliId, int businessSceneType, String targetType, String businessTargetId, boolean needRcptContent) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.visitor.reception.content", "1.0", "POST");
        wrapper.addRequestParameters("slrAliId", sellerAliId);
        wrapper.addRequestParameters("bizType", businessSceneType);
        wrapper.addRequestParameters("bizId", targetType);
        wrapper.addRequestParameters("token", businessTargetId);
        // needRcptContent is sent as a boolean alongside the same four keys used by
        // fetchReceptionContentOnly.
        wrapper.addRequestParameters("needRcptContent", needRcptContent);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper isVisitReceptionSatisfied(String sellerAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.visitor.reception.satisfied", "1.0", "POST");
        wrapper.addRequestParameters("sellerAliId", sellerAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryFrontReceptionContent(String aliId, String buyerId, String terminalType) throws MtopException {
        // Version 1.1 is used here, unlike every other request in this class.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.reception.queryFrontReceptionContent", "1.1", "POST");
        wrapper.addRequestParameters("sellerAliId", aliId);
        // The buyer id goes through setUserInfo, mirroring MtopUserInfoAnno, instead of a named
        // key.
        wrapper.setUserInfo(buyerId);
        wrapper.addRequestParameters("terminalType", terminalType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryWhatsAppAttachStatus(String targetAliId, String channelType) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.messages.queryPopUserInfo", "1.0", "POST");
        // targetAliId is also sent as user info, with channelType under the key "source".
        wrapper.setUserInfo(targetAliId);
        wrapper.addRequestParameters("source", channelType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper sendMultipleMsg(String sellerEncryptAliId, String multipleMsgs, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.xiaoman.visiter.markting.message", "1.0", "POST");
        wrapper.addRequestParameters("sellerEncryptAliId", sellerEncryptAliId);
        // The combined message payload string is forwarded unchanged under its wire key.
        wrapper.addRequestParameters("xiaoManVisiterMarktingMessages", multipleMsgs);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setArriveMarketingFatigue() throws MtopException {
        // This request carries no business parameters, only the login flag and the disabled
        // defaults.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.visit.store.marketing.fatigue.report", "1.0", "POST");
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setSubscription(String aliId, String subscriptionName, boolean subscribe) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.setting.setSubscription", "1.0", "POST");
        wrapper.addRequestParameters("aliId", aliId);
        wrapper.addRequestParameters("subscriptionName", subscriptionName);
        // subscribe is sent as a boolean, and BizMtopMsgApi passes a fixed subscription name.
        wrapper.addRequestParameters("subscribe", subscribe);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper setUserEducationAlarmTopCardClose(String www, String usertue) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.camel.antioffline.seller.alarm.close", "1.0", "POST");
        // www is sent as sellerAliId and usertue as buyerAliId.
        wrapper.addRequestParameters("sellerAliId", www);
        wrapper.addRequestParameters("buyerAliId", usertue);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

}
