/*
 * Implements the ApiChat interface by turning each call into one remote request: a method builds a
 * new MtopRequestWrapper from an API name, version "1.0" and an HTTP method, adds its arguments as
 * named request parameters, sets the login and default-parameter flags, and hands the wrapper to
 * the inherited executeMtopRequest together with the class the response should be parsed into. The
 * class holds no fields, so calls share no state, need no particular order and may be repeated
 * freely. Failures surface as MtopException, which every method declares and none catches, so
 * handling is left to the caller.
 */
package android.alibaba.im.common.api;

import android.alibaba.im.common.model.AccountCardInfo;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Return types fall into two groups: most methods parse into MtopResponseWrapper, while the
 * business-card and account-card methods parse into OceanServerResponse. The keys the server
 * receives are the string literals, not the Java parameter names, so renaming a Java parameter is
 * harmless but editing a key string changes the request.
 */
public class ApiChat_ApiWorker extends BaseApiWorker implements ApiChat {
    /**
     * loginIds travels as one string under the key loginIds; any joining of several ids into that
     * string is the caller's job, since nothing here splits or validates it.
     */
    @Override
    public MtopResponseWrapper getChatuserInfo(String loginIds) throws MtopException {
        // Nearly every method repeats the same steps with a different API name and keys: build,
        // add parameters, require login, clear appendDefaultParams, then execute.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatinfo.list.get","1.0","POST");
        wrapper.addRequestParameters("loginIds",loginIds);
        wrapper.setNeedLogin(true);
        // appendDefaultParams is a public field on the wrapper, not a setter, and every method in
        // the class sets it to false, including the ones that never call setNeedLogin.
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * messages is passed through unchanged as a single string parameter; its format is settled
     * between the caller and the server.
     */
    @Override
    public MtopResponseWrapper parseCardMessages(String messages) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseCardMessages","1.0","POST");
        wrapper.addRequestParameters("messages",messages);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * cardType goes through the int overload of addRequestParameters, while queryStringMap is
     * already a string rather than a Map, so the caller must encode it before calling.
     */
    @Override
    public MtopResponseWrapper generateCardMessage(int cardType, String queryStringMap) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.generateCardMessage","1.0","POST");
        wrapper.addRequestParameters("cardType",cardType);
        wrapper.addRequestParameters("queryStringMap",queryStringMap);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Adds no parameters of its own, so the request carries only the API name, version and the two
     * flags set below.
     */
    @Override
    public MtopResponseWrapper getExpoUserInfo() throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.live.getExpoUserInfo","1.0","POST");
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Returns a raw OceanServerResponse. The login id is added before the account id here, while
     * sendBusinessCard takes its arguments in the reverse order, so each call must follow its own
     * signature rather than copy arguments from the other.
     */
    @Override
    public OceanServerResponse requestBusinessCard(String targetLoginId, String targetAccountId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.requestBusinessCard","1.0","POST");
        wrapper.addRequestParameters("targetLoginId",targetLoginId);
        wrapper.addRequestParameters("targetAccountId",targetAccountId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,OceanServerResponse.class);
    }

    /**
     * Declared to return OceanServerResponse<BusinessCardInfo> but passes only
     * OceanServerResponse.class. Because Java erases generic type arguments, the BusinessCardInfo
     * argument is not checked when the response is built, and the payload's real type shows only
     * where the caller reads it.
     */
    @Override
    public OceanServerResponse<BusinessCardInfo> sendBusinessCard(String targetAccountId, String targetLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.sendBusinessCard","1.0","POST");
        wrapper.addRequestParameters("targetAccountId",targetAccountId);
        wrapper.addRequestParameters("targetLoginId",targetLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,OceanServerResponse.class);
    }

    /**
     * The three booleans go through the boolean overload as three separate parameters, not one
     * combined flag; for example true, false, true yields showCompanyName=true,
     * showEmailAddress=false and showCertifications=true, each under its own key, with scene added
     * last.
     */
    @Override
    public OceanServerResponse<BusinessCardInfo> sendBusinessCardNew(String contactLoginId, boolean showCompanyName, boolean showEmailAddress, boolean showCertifications, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.businesscard.send","1.0","POST");
        wrapper.addRequestParameters("contactLoginId",contactLoginId);
        wrapper.addRequestParameters("showCompanyName",showCompanyName);
        wrapper.addRequestParameters("showEmailAddress",showEmailAddress);
        wrapper.addRequestParameters("showCertifications",showCertifications);
        wrapper.addRequestParameters("scene",scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,OceanServerResponse.class);
    }

    /**
     * The key sent is the literal targetAcountId, exactly as written, and the server reads
     * parameters by that string, so the literal must stay identical to what the server expects. As
     * with sendBusinessCard, only the raw class is passed, so the AccountCardInfo type argument is
     * not checked here.
     */
    @Override
    public OceanServerResponse<AccountCardInfo> getCardAccountInfo(String targetAcountId, String companyId, String productId, String loginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.getAccountCardInfo","1.0","POST");
        wrapper.addRequestParameters("targetAcountId",targetAcountId);
        wrapper.addRequestParameters("companyId",companyId);
        wrapper.addRequestParameters("productId",productId);
        wrapper.addRequestParameters("loginId",loginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,OceanServerResponse.class);
    }

    /**
     * contactLoginId and scene are sent as given; neither is checked for null or empty here, so
     * any such check must happen before the call or on the server.
     */
    @Override
    public MtopResponseWrapper getChatRecommendAction(String contactLoginId, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.getChatRecommendAction","1.0","POST");
        wrapper.addRequestParameters("contactLoginId",contactLoginId);
        wrapper.addRequestParameters("scene",scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Sends a single loginId string and returns the parsed response unchanged; this method derives
     * no availability result of its own.
     */
    @Override
    public MtopResponseWrapper checkAccountsAvailable(String loginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.common.checkAccountsAvailable","1.0","POST");
        wrapper.addRequestParameters("loginId",loginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The key is contactUserLoginId, not the contactLoginId used by the neighbouring methods, so
     * the two must not be swapped when editing.
     */
    @Override
    public MtopResponseWrapper getContactUserDeviceInfo(String contactUserLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.getContactUserDeviceInfo","1.0","POST");
        wrapper.addRequestParameters("contactUserLoginId",contactUserLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * One of three methods that never call setNeedLogin, so this request keeps whatever login
     * requirement MtopRequestWrapper.build sets by default. All five strings are forwarded as they
     * are, with countryCode added last.
     */
    @Override
    public MtopResponseWrapper getMediaABTestResult(String component, String module, String loginId, String targetLoginId, String countryCode) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.common.getMediaABTestResult","1.0","POST");
        wrapper.addRequestParameters("component",component);
        wrapper.addRequestParameters("module",module);
        wrapper.addRequestParameters("loginId",loginId);
        wrapper.addRequestParameters("targetLoginId",targetLoginId);
        wrapper.addRequestParameters("countryCode",countryCode);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The only GET request in the class, and the only method that adds neither parameters nor a
     * setNeedLogin call; it is otherwise built and executed like the rest.
     */
    @Override
    public MtopResponseWrapper getLanguageTranslateSupport() throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.translate.getLanguageTranslateSupport","1.0","GET");
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Also skips setNeedLogin, unlike the other business-card methods above; cardProtocol is
     * passed as an opaque string.
     */
    @Override
    public MtopResponseWrapper getBusinessCardMessage(String loginId, String cardProtocol) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.messages.getBusinessCardMessage","1.0","POST");
        wrapper.addRequestParameters("loginId",loginId);
        wrapper.addRequestParameters("cardProtocol",cardProtocol);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Sends the same inquiryId and assignId keys that getChatHistoryList sends along with a
     * periodId, so the two calls share those two values.
     */
    @Override
    public MtopResponseWrapper getChatHistoryPeriodList(String inquiryId, String assignId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.imchat.period.list","1.0","POST");
        wrapper.addRequestParameters("inquiryId",inquiryId);
        wrapper.addRequestParameters("assignId",assignId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * pageSize and currentPage go through the int overload with no bounds applied, so for example
     * pageSize 20 and currentPage 3 reach the server unchanged, and whether pages count from 0 or
     * 1 is decided there. timeStamp is a String, not a long, so its format is the caller's choice.
     */
    @Override
    public MtopResponseWrapper getChatHistoryTransferReceipt(String oldSellerLoginId, String buyerLoginId, String timeStamp, int pageSize, int currentPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.im.customer.trasfer.chatHistory","1.0","POST");
        wrapper.addRequestParameters("oldSellerLoginId",oldSellerLoginId);
        wrapper.addRequestParameters("buyerLoginId",buyerLoginId);
        wrapper.addRequestParameters("timeStamp",timeStamp);
        wrapper.addRequestParameters("pageSize",pageSize);
        wrapper.addRequestParameters("currentPage",currentPage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Paging works as in getChatHistoryTransferReceipt, with both ints forwarded unchecked;
     * periodId is the one key this request adds to what getChatHistoryPeriodList sends.
     */
    @Override
    public MtopResponseWrapper getChatHistoryList(String periodId, String inquiryId, String assignId, int pageSize, int currentPage) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.imchat.periodmessage.list","1.0","POST");
        wrapper.addRequestParameters("periodId",periodId);
        wrapper.addRequestParameters("inquiryId",inquiryId);
        wrapper.addRequestParameters("assignId",assignId);
        wrapper.addRequestParameters("pageSize",pageSize);
        wrapper.addRequestParameters("currentPage",currentPage);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Adds scene, contactLoginId and sdkVersion to the messages string that parseCardMessages
     * sends alone; sdkVersion comes from the caller, as this class never fills it in.
     */
    @Override
    public MtopResponseWrapper parseDynamicCardMessages(String messages, String scene, String contactLoginId, String sdkVersion) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseDynamicCardMessages","1.0","POST");
        wrapper.addRequestParameters("messages",messages);
        wrapper.addRequestParameters("scene",scene);
        wrapper.addRequestParameters("contactLoginId",contactLoginId);
        wrapper.addRequestParameters("sdkVersion",sdkVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Sends eight string parameters, each under a key equal to its Java name. paramsMap, like
     * queryStringMap elsewhere, is already a string, so the caller must serialise it beforehand.
     */
    @Override
    public MtopResponseWrapper fetchDynamicCard(String cardTypeValue, String fromLoginId, String toLoginId, String fromAliId, String toAliId, String paramsMap, String sdkVersion, String trackFrom) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.fetchCard","1.0","POST");
        wrapper.addRequestParameters("cardTypeValue",cardTypeValue);
        wrapper.addRequestParameters("fromLoginId",fromLoginId);
        wrapper.addRequestParameters("toLoginId",toLoginId);
        wrapper.addRequestParameters("fromAliId",fromAliId);
        wrapper.addRequestParameters("toAliId",toAliId);
        wrapper.addRequestParameters("paramsMap",paramsMap);
        wrapper.addRequestParameters("sdkVersion",sdkVersion);
        wrapper.addRequestParameters("trackFrom",trackFrom);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The API called is parseUrlMessages, whose name lacks the word Card used by this Java method,
     * so searching for the server call should use that literal.
     */
    @Override
    public MtopResponseWrapper parseUrlCardMessages(String messages, String targetLoginId, String sdkVersion) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.parseUrlMessages","1.0","POST");
        wrapper.addRequestParameters("messages",messages);
        wrapper.addRequestParameters("targetLoginId",targetLoginId);
        wrapper.addRequestParameters("sdkVersion",sdkVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Uses the same cardType and queryStringMap keys as generateCardMessage plus sdkVersion, with
     * cardType again sent through the int overload.
     */
    @Override
    public MtopResponseWrapper previewDynamicCardMessages(int cardType, String queryStringMap, String sdkVersion) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.previewDynamicCardMessage","1.0","POST");
        wrapper.addRequestParameters("cardType",cardType);
        wrapper.addRequestParameters("queryStringMap",queryStringMap);
        wrapper.addRequestParameters("sdkVersion",sdkVersion);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * fromLoginId and toLoginId are directional keys: swapping them sends a different request even
     * for the same pair of users.
     */
    @Override
    public MtopResponseWrapper getLatestChatRelationEvent(String fromLoginId, String toLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.chatevent.getLatestChatRelationEvent","1.0","POST");
        wrapper.addRequestParameters("fromLoginId",fromLoginId);
        wrapper.addRequestParameters("toLoginId",toLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The API called is a settings getter; the method returns the parsed response as is and
     * computes no true or false result itself, so the caller decides what counts as available.
     */
    @Override
    public MtopResponseWrapper checkStatusAvailable(String contactLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatinquiry.setting.get","1.0","POST");
        wrapper.addRequestParameters("contactLoginId",contactLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Unlike the rest of the class, two keys here are snake_case, product_id and chat_record, and
     * differ from their Java names productId and chatRecord, while the other three keep camelCase;
     * a key must be copied from this method, never derived from a parameter name.
     */
    @Override
    public MtopResponseWrapper checkSerious(String buyerAliId, String sellerAliId, String productId, String chatRecord, String locale) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.algo.ke.interaction.checkSerious","1.0","POST");
        wrapper.addRequestParameters("buyerAliId",buyerAliId);
        wrapper.addRequestParameters("sellerAliId",sellerAliId);
        wrapper.addRequestParameters("product_id",productId);
        wrapper.addRequestParameters("chat_record",chatRecord);
        wrapper.addRequestParameters("locale",locale);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Sends loginIds under the same key as getChatuserInfo but to a different API, so one id
     * string built by the caller can serve both calls.
     */
    @Override
    public MtopResponseWrapper fetchIdentifyProduct(String loginIds) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.onepage.chatrelation.list","1.0","POST");
        wrapper.addRequestParameters("loginIds",loginIds);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The whole request body travels as one string parameter named request; the caller builds and
     * encodes it, since nothing here inspects its contents.
     */
    @Override
    public MtopResponseWrapper submitReportGuarantee(String request) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.trade.destiny.MtopIssueRefuseService.create.us","1.0","POST");
        wrapper.addRequestParameters("request",request);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * bizType goes through the int overload while bizId and defaultLoginId are strings;
     * defaultLoginId is forwarded as a plain parameter, and this method falls back to nothing of
     * its own if the server returns no target.
     */
    @Override
    public MtopResponseWrapper tmBypass(int bizType, String bizId, String defaultLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ganges.imchat.target.get","1.0","POST");
        wrapper.addRequestParameters("bizType",bizType);
        wrapper.addRequestParameters("bizId",bizId);
        wrapper.addRequestParameters("defaultLoginId",defaultLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * spreadId, channel and applyPlace are all plain strings forwarded unchecked; the method
     * returns the parsed response unchanged and leaves interpreting it to the caller.
     */
    @Override
    public MtopResponseWrapper applyPromotionCoupon(String spreadId, String channel, String applyPlace) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.promotion.coupon.service.apply","1.0","POST");
        wrapper.addRequestParameters("spreadId",spreadId);
        wrapper.addRequestParameters("channel",channel);
        wrapper.addRequestParameters("applyPlace",applyPlace);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * processType is the only long parameter in the class and goes through the long overload of
     * addRequestParameters.
     */
    @Override
    public MtopResponseWrapper catalogProcess(String fromLoginId, String toLoginId, long processType) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.exhibition.call.process","1.0","POST");
        wrapper.addRequestParameters("fromLoginId",fromLoginId);
        wrapper.addRequestParameters("toLoginId",toLoginId);
        wrapper.addRequestParameters("processType",processType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * The request goes to a general delivery API, so what is converted is expressed only through
     * bizType and reqData, both strings supplied by the caller.
     */
    @Override
    public MtopResponseWrapper convertWxIdToPaasId(String bizType, String reqData) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.taobao.wws.rpctunnel.common.delivery","1.0","POST");
        wrapper.addRequestParameters("bizType",bizType);
        wrapper.addRequestParameters("reqData",reqData);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Sends only loginId; any status is read by the caller from the returned wrapper, as nothing
     * here parses it.
     */
    @Override
    public MtopResponseWrapper getEmailVerifyStatus(String loginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.validationContactByLoginId","1.0","POST");
        wrapper.addRequestParameters("loginId",loginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * Identifies the user by aliId rather than the loginId most other methods send, so callers
     * need the matching kind of id.
     */
    @Override
    public MtopResponseWrapper getPaasGray(String aliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.paasGray","1.0","POST");
        wrapper.addRequestParameters("aliId",aliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * userStatus is forwarded as a single string; the method applies no filtering and returns the
     * parsed response unchanged.
     */
    @Override
    public MtopResponseWrapper getMeetingInfos(String userStatus) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.aliyunmeeting.getMeetingInfos","1.0","POST");
        wrapper.addRequestParameters("userStatus",userStatus);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * All six parameters are added unconditionally, businessType through the int overload and the
     * rest as strings; whether a null value is dropped or sent is left to addRequestParameters.
     */
    @Override
    public MtopResponseWrapper sendMessage(String toLoginId, int businessType, String cardParams, String content, String type, String scene) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.send.messageWithScene","1.0","POST");
        wrapper.addRequestParameters("toLoginId",toLoginId);
        wrapper.addRequestParameters("businessType",businessType);
        wrapper.addRequestParameters("cardParams",cardParams);
        wrapper.addRequestParameters("content",content);
        wrapper.addRequestParameters("type",type);
        wrapper.addRequestParameters("scene",scene);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }

    /**
     * recommendType is the only parameter; like most methods here it requires login and returns
     * the parsed MtopResponseWrapper unchanged.
     */
    @Override
    public MtopResponseWrapper assistantRecommend(String recommendType) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.buyer.assistant.recommend","1.0","POST");
        wrapper.addRequestParameters("recommendType",recommendType);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams=false;
        return executeMtopRequest(wrapper,MtopResponseWrapper.class);
    }
}
