/*
 * Implements the IM network calls as MTOP requests, all built the same way. Each method builds a
 * wrapper from the api name, version and HTTP method, then adds each argument under the server's
 * parameter key. It sets the login flag, turns off appendDefaultParams, and hands the wrapper to
 * executeMtopRequest from BaseApiWorker with the response class to parse into. Methods that take
 * an account name set it as the wrapper's user info. Errors surface as MtopException, except in
 * sendRichText, which converts them.
 */
package com.alibaba.hermes.im.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each ImApi request from the api name, version, method, login flag and parameter keys that
 * the annotations on ImApi give.
 */
public class ImApi_ApiWorker extends BaseApiWorker implements ImApi {

    /**
     * paramsMap is a single string sent as it is, so any map must already be serialized by the
     * caller.
     */
    @Override
    public MtopResponseWrapper reportCurrentChat(String scene, String action, String source, String requestId, String paramsMap) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.action.event.request", "1.0", "GET");
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("action", action);
        wrapper.addRequestParameters("source", source);
        wrapper.addRequestParameters("requestId", requestId);
        wrapper.addRequestParameters("paramsMap", paramsMap);
        wrapper.setNeedLogin(true);
        // Every method in this class clears appendDefaultParams after setting the login flag; a
        // new method should repeat both steps.
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * aliIds travels as one string, and no user info is set, unlike the methods that take an
     * account name.
     */
    @Override
    public MtopResponseWrapper isTribeAmountOverrun(String aliIds) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.query.group.chat.add.user.limit", "1.0", "GET");
        wrapper.addRequestParameters("aliIds", aliIds);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Takes only a product id and sets no user info.
     */
    @Override
    public MtopResponseWrapper requestPlatformSendMsg(String productId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.camel.ai.platformSendMsg", "1.0", "GET");
        wrapper.addRequestParameters("productId", productId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Uses api version 1.1 and is one of only two methods here that set the login flag to false;
     * getBusinessCardMessage is the other.
     */
    @Override
    public MtopResponseWrapper getPlatformReception(String defaultTargetAliId, String productId, String fromPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.camel.ai.platformReception", "1.1", "GET");
        wrapper.addRequestParameters("defaultTargetAliId", defaultTargetAliId);
        wrapper.addRequestParameters("productId", productId);
        wrapper.addRequestParameters("fromPage", fromPage);
        wrapper.setNeedLogin(false);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Here the userInfo argument itself goes to setUserInfo, and token is the only request
     * parameter.
     */
    @Override
    public MtopResponseWrapper getAccountInfoByToken(String userInfo, String token) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.security.getAccountInfoByToken", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("token", token);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A POST at version 1.1. The Java argument aliId goes out under the key contactAliId, so
     * argument names and server keys do not always match.
     */
    @Override
    public MtopResponseWrapper getChatRecommendAction(String accountName, String aliId, String scene, String moreProducts, String productId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.getChatRecommendAction", "1.1", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("contactAliId", aliId);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("moreProducts", moreProducts);
        wrapper.addRequestParameters("productId", productId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Adds no request parameters at all; the account given through setUserInfo is the whole input.
     */
    @Override
    public MtopResponseWrapper checkSellerLiveFlag(String accountName) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.checkSellerLiveFlag", "1.0", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * protocol is sent under the key cardProtocol, and the login flag is false.
     */
    @Override
    public MtopResponseWrapper getBusinessCardMessage(String loginId, String protocol) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.messages.getBusinessCardMessage", "1.0", "POST");
        wrapper.addRequestParameters("loginId", loginId);
        wrapper.addRequestParameters("cardProtocol", protocol);
        wrapper.setNeedLogin(false);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * The only method declaring InvokeException and ServerStatusException instead of
     * MtopException. The catch passes any MtopException through convertInvokeException so that it
     * fits this throws clause.
     */
    @Override
    public MtopResponseWrapper sendRichText(String accountName, String receiverAliId, String chatToken, int type, String content, String encode, String isHttps, String isSec, String postData) throws InvokeException, ServerStatusException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.msg.send", "1.1", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("receiverAliId", receiverAliId);
        wrapper.addRequestParameters("chatToken", chatToken);
        // type is an int sent as messageType. Further down, postData goes out under the key post
        // rather than under its own name.
        wrapper.addRequestParameters("messageType", type);
        wrapper.addRequestParameters("content", content);
        wrapper.addRequestParameters("encode", encode);
        wrapper.addRequestParameters("isHttps", isHttps);
        wrapper.addRequestParameters("isSec", isSec);
        wrapper.addRequestParameters("post", postData);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        try {
            return executeMtopRequest(wrapper, MtopResponseWrapper.class);
        } catch (MtopException e) {
            throw MtopException.convertInvokeException(e);
        }
    }

    /**
     * loginId goes out as proxyAliId and contactLoginId as contactAliId. msgCount and forward are
     * passed as int and boolean values alongside the pointTimeStamp string.
     */
    @Override
    public MtopResponseWrapper getChatHistoryPull(String accountName, String loginId, String contactLoginId, String pointTimeStamp, int msgCount, boolean forward, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.chat.message.pull.new", "1.0", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("proxyAliId", loginId);
        wrapper.addRequestParameters("contactAliId", contactLoginId);
        wrapper.addRequestParameters("pointTimeStamp", pointTimeStamp);
        wrapper.addRequestParameters("msgCount", msgCount);
        wrapper.addRequestParameters("forward", forward);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A POST with the account as user info and sellerAliId as its only parameter.
     */
    @Override
    public MtopResponseWrapper autoReceptionTransferManual(String accountName, String sellerAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.auto.reception.transfer.manual", "1.0", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("sellerAliId", sellerAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * toAliIdList is one string holding the ids, not a Java list.
     */
    @Override
    public MtopResponseWrapper getReverseBlackInfo(String accountName, String toAliIdList) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.reverse.black.info.get", "1.0", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("toAliIdList", toAliIdList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * value goes out under the key evaluateValue, next to messageId; no user info is set.
     */
    @Override
    public MtopResponseWrapper evaluateAiAssistant(String messageId, String value) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.assistant.evaluate", "1.0", "GET");
        wrapper.addRequestParameters("messageId", messageId);
        wrapper.addRequestParameters("evaluateValue", value);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * feedbackInfo is one string, sent as it is in a GET request.
     */
    @Override
    public MtopResponseWrapper feedbackAiAssistant(String feedbackInfo) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.assistant.feedback", "1.0", "GET");
        wrapper.addRequestParameters("feedbackInfo", feedbackInfo);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sets the account as user info and sends ownerAliId and secTradeId under their own names.
     */
    @Override
    public MtopResponseWrapper markInquiryCardRead(String accountName, String ownerAliId, String secTradeId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.inquery.sectradeid.readstatus.set", "1.0", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("ownerAliId", ownerAliId);
        wrapper.addRequestParameters("secTradeId", secTradeId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A POST carrying inquiryId and assignId for the account given as user info.
     */
    @Override
    public MtopResponseWrapper getChatHistoryPeriodList(String accountName, String inquiryId, String assignId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.imchat.period.list", "1.0", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("inquiryId", inquiryId);
        wrapper.addRequestParameters("assignId", assignId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Two overloads share this api and version. This one sets user info from accountName and
     * parses the answer as OceanServerResponse. The overload below sets no user info and returns
     * MtopResponseWrapper, so callers get different response types.
     */
    @Override
    public OceanServerResponse sendBusinessCardNew(String accountName, String contactAliId, boolean showCompanyName, boolean showEmailAddress, boolean showCertifications, String scene, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.businesscard.send", "1.1", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("contactAliId", contactAliId);
        // The three show flags are passed as boolean values under the same names.
        wrapper.addRequestParameters("showCompanyName", showCompanyName);
        wrapper.addRequestParameters("showEmailAddress", showEmailAddress);
        wrapper.addRequestParameters("showCertifications", showCertifications);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, OceanServerResponse.class);
    }

    /**
     * Same parameters and keys as the overload above, minus the account user info.
     */
    @Override
    public MtopResponseWrapper sendBusinessCardNew(String contactAliId, boolean showCompanyName, boolean showEmailAddress, boolean showCertifications, String scene, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.businesscard.send", "1.1", "POST");
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.addRequestParameters("showCompanyName", showCompanyName);
        wrapper.addRequestParameters("showEmailAddress", showEmailAddress);
        wrapper.addRequestParameters("showCertifications", showCertifications);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A POST whose only parameter is sellerAliId; no user info is set.
     */
    @Override
    public MtopResponseWrapper getAbProStatus(String sellerAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.camel.abpro.status.get", "1.0", "POST");
        wrapper.addRequestParameters("sellerAliId", sellerAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sends aliId and chatToken in a GET request without user info.
     */
    @Override
    public MtopResponseWrapper getStoreSubDomain(String aliId, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.domain.mobilesubdomain.get", "1.0", "GET");
        wrapper.addRequestParameters("aliId", aliId);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sends the single token together with a scene; the response is returned as a plain
     * MtopResponseWrapper for the caller to read.
     */
    @Override
    public MtopResponseWrapper fetchChatTokenBySingleToken(String singleToken, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.token.single.exchange", "1.0", "GET");
        wrapper.addRequestParameters("singleToken", singleToken);
        wrapper.addRequestParameters("scene", scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A GET at version 1.1, with the account as user info plus scene and contactAliId.
     */
    @Override
    public MtopResponseWrapper requestEvaTrigger(String accountName, String scene, String contactAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.assistant.rcpt.auto.trigger", "1.1", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * status is a string, so the caller chooses its form; it is sent as given in a POST for the
     * account as user info.
     */
    @Override
    public MtopResponseWrapper setAiAutoReceptionSetting(String accountName, String status) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.auto.reception.setting", "1.0", "POST");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("status", status);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * addBlack is sent as a boolean; reportTargetDOList is one string holding the report targets.
     */
    @Override
    public MtopResponseWrapper spamReport(String accountName, String reportTargetType, String spamType, boolean addBlack, String reportTargetDOList) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.spam.report", "1.0", "GET");
        wrapper.setUserInfo(accountName);
        wrapper.addRequestParameters("reportTargetType", reportTargetType);
        wrapper.addRequestParameters("spamType", spamType);
        wrapper.addRequestParameters("addBlack", addBlack);
        wrapper.addRequestParameters("reportTargetDOList", reportTargetDOList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * freightRequest goes out under the key bulkLogisticsQueryJson, another case where the Java
     * name and the server key differ.
     */
    @Override
    public MtopResponseWrapper queryCarrierForBuyerChat(String freightRequest) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.freight.template.queryCarrierForBuyerChat", "1.0", "GET");
        wrapper.addRequestParameters("bulkLogisticsQueryJson", freightRequest);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
