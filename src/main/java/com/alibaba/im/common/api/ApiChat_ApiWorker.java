/*
 * Turns each ApiChat call into a request wrapper and hands it to the base worker's
 * executeMtopRequest. Each method builds a new wrapper from an api name, version and GET or POST,
 * sets user info when the call takes one, and adds every argument under its key. It then sets the
 * login need and the default-parameter flag and executes; an MtopException is never caught here.
 * Most answers are read as MtopResponseWrapper, while the user-info sendBusinessCardNew and
 * requestBusinessCard read OceanServerResponse. The class holds no fields, so calls share no state
 * in it.
 */
package com.alibaba.im.common.api;

import android.alibaba.support.ocean.OceanServerResponse;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Builds each ApiChat request from the api name, version, method, login flag and parameter keys that
 * the annotations on ApiChat give.
 */
public class ApiChat_ApiWorker extends BaseApiWorker implements ApiChat {

    /**
     * Takes no user info, so the request is built only from aliId, the login flag and the
     * default-parameter flag.
     */
    @Override
    public MtopResponseWrapper checkAccountsAvailable(String aliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.common.checkAccountsAvailable", "1.1", "POST");
        wrapper.addRequestParameters("aliId", aliId);
        wrapper.setNeedLogin(true);
        // Default parameters are off here, as in most methods. Seven methods set the flag true:
        // the fatigue get and set, live status, the standard message send, the supplier valuation
        // query, and the two conversation fix calls.
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Three string keys, each under the same name as its argument; chatToken is added like any
     * other parameter.
     */
    @Override
    public MtopResponseWrapper findInquiryAssignTarget(String tradeId, String contactVaccountId, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.chat.inquiry.assign.find", "1.0", "GET");
        wrapper.addRequestParameters("tradeId", tradeId);
        wrapper.addRequestParameters("contactVaccountId", contactVaccountId);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Reads a setting by contactLoginId with GET and sets no user info.
     */
    @Override
    public MtopResponseWrapper checkStatusAvailable(String contactLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatinquiry.setting.get", "1.0", "GET");
        wrapper.addRequestParameters("contactLoginId", contactLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * pageSize and currentPage go in as given. The method does no paging arithmetic of its own, so
     * a caller's values, for example 20 and 3, are sent unchanged.
     */
    @Override
    public MtopResponseWrapper getChatHistoryList(String periodId, String inquiryId, String assignId, int pageSize, int currentPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.imchat.periodmessage.list.new", "1.0", "POST");
        wrapper.addRequestParameters("periodId", periodId);
        wrapper.addRequestParameters("inquiryId", inquiryId);
        wrapper.addRequestParameters("assignId", assignId);
        wrapper.addRequestParameters("pageSize", pageSize);
        wrapper.addRequestParameters("currentPage", currentPage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Uses the same keys as getChatHistoryList but a different api name, one ending in
     * ".desc.new", and sets user info from mtopUserInfo first. The two methods therefore build
     * different requests and cannot stand in for each other.
     */
    @Override
    public MtopResponseWrapper getChatHistoryList2(String mtopUserInfo, String periodId, String inquiryId, String assignId, int pageSize, int currentPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.imchat.periodmessage.list.desc.new", "1.0", "POST");
        wrapper.setUserInfo(mtopUserInfo);
        wrapper.addRequestParameters("periodId", periodId);
        wrapper.addRequestParameters("inquiryId", inquiryId);
        wrapper.addRequestParameters("assignId", assignId);
        wrapper.addRequestParameters("pageSize", pageSize);
        wrapper.addRequestParameters("currentPage", currentPage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * timeStamp is a String, not a number, so it is sent exactly as the caller formats it; paging
     * values pass through as in getChatHistoryList.
     */
    @Override
    public MtopResponseWrapper getChatHistoryTransferReceipt(String mtopUserInfo, String oldSellerAliId, String buyerAliId, String timeStamp, int pageSize, int currentPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.im.customer.trasfer.chatHistory.new", "1.0", "POST");
        wrapper.setUserInfo(mtopUserInfo);
        wrapper.addRequestParameters("oldSellerAliId", oldSellerAliId);
        wrapper.addRequestParameters("buyerAliId", buyerAliId);
        wrapper.addRequestParameters("timeStamp", timeStamp);
        wrapper.addRequestParameters("pageSize", pageSize);
        wrapper.addRequestParameters("currentPage", currentPage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * aliIds is one String under one key, so any joining of several ids must be done by the caller
     * before this call.
     */
    @Override
    public MtopResponseWrapper getChatuserInfo(String aliIds) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatinfo.list.get", "1.1", "GET");
        wrapper.addRequestParameters("aliIds", aliIds);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * POST with version 1.1 and a single key, contactUserAliId.
     */
    @Override
    public MtopResponseWrapper getContactUserDeviceInfo(String contactUserAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.getContactUserDeviceInfo", "1.1", "POST");
        wrapper.addRequestParameters("contactUserAliId", contactUserAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Keyed by aliId like checkAccountsAvailable, but it goes to a different api with GET instead
     * of POST.
     */
    @Override
    public MtopResponseWrapper getEmailVerifyStatus(String aliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.validationContactByAliId", "1.1", "GET");
        wrapper.addRequestParameters("aliId", aliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * recAliId is a boxed Long handed straight to addRequestParameters. Default parameters are
     * turned on here, unlike in the history and user-info calls above.
     */
    @Override
    public MtopResponseWrapper getEvaluateFatigue(Long recAliId, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.evaluate.fatigue.get", "1.0", "GET");
        wrapper.addRequestParameters("recAliId", recAliId);
        wrapper.addRequestParameters("scene", scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * aliIdList is one String holding whatever list the caller built; default parameters are on.
     */
    @Override
    public MtopResponseWrapper getLiveRoomStatus(String aliIdList) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.getLiveStatusByAliIdsForChat", "1.0", "GET");
        wrapper.addRequestParameters("aliIdList", aliIdList);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sets user info before the single userStatus key, in the same order the other user-info
     * methods use.
     */
    @Override
    public MtopResponseWrapper getMeetingInfos(String userInfo, String userStatus) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.aliyunmeeting.getMeetingInfos", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("userStatus", userStatus);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * GET version 1.1 with toAliId as its only key.
     */
    @Override
    public MtopResponseWrapper getLatestChatRelationEvent(String toAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.chatevent.getLatestChatRelationEvent", "1.1", "GET");
        wrapper.addRequestParameters("toAliId", toAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * The only request in this class built with setNeedLogin(false); it also adds no parameters.
     */
    @Override
    public MtopResponseWrapper getLanguageTranslateSupport() throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.getLanguageTranslateSupport", "1.0", "GET");
        wrapper.setNeedLogin(false);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Takes no parameters, so the wrapper carries only the api name, version, method and the two
     * flags.
     */
    @Override
    public MtopResponseWrapper getServerTimestamp() throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.message.currentTimestamp", "1.0", "GET");
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Also takes no parameters and requires login; the answer comes back as a MtopResponseWrapper
     * for the caller to read.
     */
    @Override
    public MtopResponseWrapper getExpoUserInfo() throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.getExpoUserInfo", "1.0", "GET");
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * sendInfoMap is a fastjson JSONObject rather than a String. It is handed to
     * addRequestParameters as that object, and how it is written into the request is left to the
     * wrapper.
     */
    @Override
    public MtopResponseWrapper invokeQuestionRecommend(String contactAliId, JSONObject sendInfoMap) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.reception.invokeQuesionRecommend", "1.0", "GET");
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.addRequestParameters("sendInfoMap", sendInfoMap);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * The widest call here: of its eleven arguments, user info is set first and the other ten are
     * added as keys. chatType and messageType are ints and scene is a Long, all passed without
     * checks, and default parameters are on.
     */
    @Override
    public MtopResponseWrapper newSendCardMessage(String userInfo, String receiverAliID, String excludeAliID, int chatType, String content, String conversationID, int messageType, Long scene, String extParam, String entranceSource, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.chat.standard.message.send", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("receiverAliID", receiverAliID);
        wrapper.addRequestParameters("excludeAliID", excludeAliID);
        wrapper.addRequestParameters("chatType", chatType);
        wrapper.addRequestParameters("content", content);
        wrapper.addRequestParameters("conversationID", conversationID);
        wrapper.addRequestParameters("messageType", messageType);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("extParam", extParam);
        wrapper.addRequestParameters("entranceSource", entranceSource);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * The argument recAliId is sent under the key "contactAliId", not under its own name. A rename
     * on either side must keep that key.
     */
    @Override
    public MtopResponseWrapper queryRateSupplierHistory(String recAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.chat.seller.valuation.findvaluation", "1.0", "GET");
        wrapper.addRequestParameters("contactAliId", recAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Overload without user info. It uses the same api, version and keys as the next method but
     * reads the answer as MtopResponseWrapper.
     */
    @Override
    public MtopResponseWrapper sendBusinessCardNew(String contactAliId, boolean showCompanyName, boolean showEmailAddress, boolean showCertifications, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.businesscard.send", "1.1", "POST");
        wrapper.addRequestParameters("contactAliId", contactAliId);
        // Each of the three booleans is added as its own key, so each show flag reaches the
        // request separately.
        wrapper.addRequestParameters("showCompanyName", showCompanyName);
        wrapper.addRequestParameters("showEmailAddress", showEmailAddress);
        wrapper.addRequestParameters("showCertifications", showCertifications);
        wrapper.addRequestParameters("scene", scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Overload with user info. It sets user info first and reads the answer as
     * OceanServerResponse, so the two overloads return different response types for the same api.
     */
    @Override
    public OceanServerResponse sendBusinessCardNew(String userInfo, String contactAliId, boolean showCompanyName, boolean showEmailAddress, boolean showCertifications, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.businesscard.send", "1.1", "POST");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.addRequestParameters("showCompanyName", showCompanyName);
        wrapper.addRequestParameters("showEmailAddress", showEmailAddress);
        wrapper.addRequestParameters("showCertifications", showCertifications);
        wrapper.addRequestParameters("scene", scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, OceanServerResponse.class);
    }

    /**
     * POST with two target ids and no user info. Like the user-info sendBusinessCardNew, it reads
     * the answer as OceanServerResponse.
     */
    @Override
    public OceanServerResponse requestBusinessCard(String targetLoginId, String targetAccountId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestBusinessCard", "1.0", "POST");
        wrapper.addRequestParameters("targetLoginId", targetLoginId);
        wrapper.addRequestParameters("targetAccountId", targetAccountId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, OceanServerResponse.class);
    }

    /**
     * Pairs with getEvaluateFatigue. It sends the same recAliId and scene keys plus expireTime, an
     * int passed as given, and turns default parameters on.
     */
    @Override
    public MtopResponseWrapper setEvaluateFatigue(Long recAliId, String scene, int expireTime) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.evaluate.fatigue.set", "1.0", "GET");
        wrapper.addRequestParameters("recAliId", recAliId);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("expireTime", expireTime);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * cardType is an int and queryStringMap is a String the caller has already built; this method
     * does no encoding of it.
     */
    @Override
    public MtopResponseWrapper generateCardMessage(String userInfo, int cardType, String queryStringMap) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.generateCardMessage", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("cardType", cardType);
        wrapper.addRequestParameters("queryStringMap", queryStringMap);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sends the same keys as generateCardMessage plus sdkVersion, to a different api.
     */
    @Override
    public MtopResponseWrapper previewDynamicCardMessages(String userInfo, int cardType, String queryStringMap, String sdkVersion) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.previewDynamicCardMessage", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("cardType", cardType);
        wrapper.addRequestParameters("queryStringMap", queryStringMap);
        wrapper.addRequestParameters("sdkVersion", sdkVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * messages is one String carrying everything to parse. The method sends it with scene,
     * sdkVersion and translateLanguage to a version 1.1 api.
     */
    @Override
    public MtopResponseWrapper parseDynamicCardMessages(String userInfo, String messages, String scene, String sdkVersion, String translateLanguage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages", "1.1", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("messages", messages);
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("sdkVersion", sdkVersion);
        wrapper.addRequestParameters("translateLanguage", translateLanguage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Like parseDynamicCardMessages, but with targetAliId in place of scene and no
     * translateLanguage key.
     */
    @Override
    public MtopResponseWrapper parseUrlCardMessages(String userInfo, String messages, String targetAliId, String sdkVersion) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseUrlMessages", "1.1", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("messages", messages);
        wrapper.addRequestParameters("targetAliId", targetAliId);
        wrapper.addRequestParameters("sdkVersion", sdkVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Takes eight arguments: user info is set first and the other seven are added as keys.
     * paramsMap is a String, so any map must be serialised by the caller.
     */
    @Override
    public MtopResponseWrapper fetchDynamicCard(String userInfo, String cardTypeValue, String fromAliId, String toAliId, String paramsMap, String sdkVersion, String translateLanguage, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.fetchCard", "1.1", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("cardTypeValue", cardTypeValue);
        wrapper.addRequestParameters("fromAliId", fromAliId);
        wrapper.addRequestParameters("toAliId", toAliId);
        wrapper.addRequestParameters("paramsMap", paramsMap);
        wrapper.addRequestParameters("sdkVersion", sdkVersion);
        wrapper.addRequestParameters("translateLanguage", translateLanguage);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sends the same keys as fetchDynamicCard except chatToken, to a version 1.0 api.
     */
    @Override
    public MtopResponseWrapper parseCardForSearch(String userInfo, String cardTypeValue, String fromAliId, String toAliId, String paramsMap, String sdkVersion, String translateLanguage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.searchParseCard", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("cardTypeValue", cardTypeValue);
        wrapper.addRequestParameters("fromAliId", fromAliId);
        wrapper.addRequestParameters("toAliId", toAliId);
        wrapper.addRequestParameters("paramsMap", paramsMap);
        wrapper.addRequestParameters("sdkVersion", sdkVersion);
        wrapper.addRequestParameters("translateLanguage", translateLanguage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Keyed by message, messageId, language and currency, after user info.
     */
    @Override
    public MtopResponseWrapper fetchCardForSearch(String userInfo, String message, String messageId, String language, String currency) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.fetchCardForSearch", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("message", message);
        wrapper.addRequestParameters("messageId", messageId);
        wrapper.addRequestParameters("language", language);
        wrapper.addRequestParameters("currency", currency);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * cardScene is an int; the three context arguments are Strings sent under their own names.
     */
    @Override
    public MtopResponseWrapper fetchSceneCard(String userInfo, int cardScene, String cardParamContext, String cardUserContext, String cardExtraContext) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.fetchSceneCard", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("cardScene", cardScene);
        wrapper.addRequestParameters("cardParamContext", cardParamContext);
        wrapper.addRequestParameters("cardUserContext", cardUserContext);
        wrapper.addRequestParameters("cardExtraContext", cardExtraContext);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sets user info and then contactAliId, with default parameters on. fixInfoQuery below builds
     * the same shape for another api.
     */
    @Override
    public MtopResponseWrapper conversationFix(String userInfo, String contactAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.conversation.fix", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Same keys, flags and order as conversationFix, but a different api name.
     */
    @Override
    public MtopResponseWrapper fixInfoQuery(String userInfo, String contactAliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.conversation.fixInfo.query", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("contactAliId", contactAliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = true;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Sets no user info and sends three string keys under their own names.
     */
    @Override
    public MtopResponseWrapper applyPromotionCoupon(String spreadId, String channel, String applyPlace) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.promotion.coupon.service.apply", "1.0", "GET");
        wrapper.addRequestParameters("spreadId", spreadId);
        wrapper.addRequestParameters("channel", channel);
        wrapper.addRequestParameters("applyPlace", applyPlace);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * processType is a long added as given, while fromLoginId and toAliId go in under their own
     * names.
     */
    @Override
    public MtopResponseWrapper catalogProcess(String fromLoginId, String toAliId, long processType) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.exhibition.call.process", "1.1", "GET");
        wrapper.addRequestParameters("fromLoginId", fromLoginId);
        wrapper.addRequestParameters("toAliId", toAliId);
        wrapper.addRequestParameters("processType", processType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * Same shape as getChatuserInfo, one aliIds String with GET version 1.1, but sent to a
     * different api.
     */
    @Override
    public MtopResponseWrapper fetchIdentifyProduct(String aliIds) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatrelation.list", "1.1", "GET");
        wrapper.addRequestParameters("aliIds", aliIds);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * A cloud-disk api handled in this class with GET, whereas the cloud-disk calls in
     * ApiChatDocuments_ApiWorker all use POST.
     */
    @Override
    public MtopResponseWrapper fetchGroupFile(String userInfo, String nodeInfo, String cid) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.clouddisk.fetchGroupFile", "1.0", "GET");
        wrapper.setUserInfo(userInfo);
        wrapper.addRequestParameters("nodeInfo", nodeInfo);
        wrapper.addRequestParameters("cid", cid);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * The whole request is one String under the key "request"; the method adds no other parameter.
     */
    @Override
    public MtopResponseWrapper submitReportGuarantee(String request) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.trade.destiny.MtopIssueRefuseService.create.us", "1.0", "GET");
        wrapper.addRequestParameters("request", request);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    /**
     * bizType is an int and the other three arguments are Strings, each under its own name;
     * default parameters are off.
     */
    @Override
    public MtopResponseWrapper tmBypass(int bizType, String bizId, String defaultAliId, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ganges.imchat.target.get", "1.1", "GET");
        wrapper.addRequestParameters("bizType", bizType);
        wrapper.addRequestParameters("bizId", bizId);
        wrapper.addRequestParameters("defaultAliId", defaultAliId);
        wrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
