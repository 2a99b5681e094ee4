/*
 * Turns each SellerChatApi call into one blocking mtop request. Every method builds a request
 * wrapper from a fixed API name and version, with the POST method in all cases. It copies its
 * arguments in, either as the user-info value or as named request parameters, and marks the call
 * as needing login with default parameters turned off. The wrapper then goes to the inherited
 * executeMtopRequest, which returns the response typed as MtopResponseWrapper. The class declares
 * no fields, so calls do not depend on one another's order, and any MtopException from execution
 * reaches the caller unchanged.
 */
package com.alibaba.mobileim.chat.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.util.List;

public class SellerChatApi_ApiWorker extends BaseApiWorker implements SellerChatApi {
    @Override
    public MtopResponseWrapper createQuickPhrase(String from, String jsonString, String site) throws MtopException {
        // Builds the request for the legacy create endpoint; the third argument is the HTTP
        // method, which is POST here and in every other method of this class.
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.taobao.daldafen.quickphrase.create", "1.0", "POST");
        // The alias points to the same wrapper object, so parameters added through it and flags
        // set through wrapper all end up on one request.
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        // Arguments are added under their keys as given, with no null or empty check in this
        // method.
        mtopRequestWrapper.addRequestParameters("from", from);
        mtopRequestWrapper.addRequestParameters("quickPhrases", jsonString);
        mtopRequestWrapper.addRequestParameters("site", site);
        // Matches needLogin = true on the interface annotation.
        wrapper.setNeedLogin(true);
        // A public field rather than a setter; false matches enableDefaultParams = false on the
        // interface.
        wrapper.appendDefaultParams = false;
        // Only the three legacy quick-phrase methods (create, delete and update without V2) set
        // this fixed custom domain; the remaining two arguments are passed as null.
        wrapper.setCustomDomain("acs.m.taobao.com", null, null);
        // Returns only after the request completes, so callers such as SellerChatBiz run it off
        // their own thread when needed and check for null and isApiSuccess themselves.
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    /**
     * Same payload and keys as createQuickPhrase but against the V2 API name, and without a custom
     * domain.
     */
    @Override
    public MtopResponseWrapper createQuickPhraseV2(String from, String jsonString, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.camel.daldafen.quickphrase.create", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.addRequestParameters("from", from);
        mtopRequestWrapper.addRequestParameters("quickPhrases", jsonString);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper deleteQuickPhrase(String from, String phraseIds, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.taobao.daldafen.quickphrase.delete", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.addRequestParameters("from", from);
        // The key is phrasesIds, with an s after phrase, kept exactly as on the interface
        // annotation; renaming it here alone would change the parameter the request carries.
        mtopRequestWrapper.addRequestParameters("phrasesIds", phraseIds);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        wrapper.setCustomDomain("acs.m.taobao.com", null, null);
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper deleteQuickPhraseV2(String from, String phraseIds, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.camel.daldafen.quickphrase.delete", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.addRequestParameters("from", from);
        mtopRequestWrapper.addRequestParameters("phrasesIds", phraseIds);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    /**
     * Unlike the quick-phrase calls, the first argument is not a request parameter: it goes into
     * user info, while the second is sent under the key aliId. SellerChatBiz passes the same id
     * for both.
     */
    @Override
    public MtopResponseWrapper deviceLogin(String aliId, String userId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.device.login", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(aliId);
        mtopRequestWrapper.addRequestParameters("aliId", userId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper deviceLogout(String aliId, String userId) throws MtopException {
        // Mirror of deviceLogin under the logout API name, with identical setup.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.device.logout", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(aliId);
        mtopRequestWrapper.addRequestParameters("aliId", userId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper getAllAccountList(String aliId, boolean includeSelf) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.allaccount.list", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(aliId);
        // The primitive boolean is boxed before being added, so includeSelf true is stored as
        // Boolean.TRUE.
        mtopRequestWrapper.addRequestParameters("includeSelf", Boolean.valueOf(includeSelf));
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper getComplianceInfo(String userInfo, List<String> list, String queryType, List<String> queryParams, String tokens) throws MtopException {
        // The only call in this class built with API version 1.1; all the others use 1.0.
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.getUserInfoByParams", "1.1", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(userInfo);
        // Both lists are added as List objects, not joined strings, and their serialisation is
        // left to the wrapper; SellerChatBiz passes one-element lists here.
        mtopRequestWrapper.addRequestParameters("contactAliIds", list);
        mtopRequestWrapper.addRequestParameters("queryType", queryType);
        mtopRequestWrapper.addRequestParameters("queryParams", queryParams);
        mtopRequestWrapper.addRequestParameters("chatTokens", tokens);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper getQuickPhraseV2(long now, String fromAccount, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.camel.daldafen.quickphrase.query", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        // The long is boxed to a Long under the key version; the interface calls the argument now,
        // but only the key version goes into the request.
        mtopRequestWrapper.addRequestParameters("version", Long.valueOf(now));
        mtopRequestWrapper.addRequestParameters("from", fromAccount);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper getSubAccountList(String aliId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.subaccount.list", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        // Only the user-info value is set, and no request parameters are added.
        mtopRequestWrapper.setUserInfo(aliId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper getSubTransferRec(String aliId, String vaccountId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.intl.ganges.get.subTransferRec", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(aliId);
        // vaccountId is the only request parameter; SellerChatBiz passes its buyer id here after
        // rejecting empty values.
        mtopRequestWrapper.addRequestParameters("vaccountId", vaccountId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper queryAlertConfigQuery(String aliid) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.chat.alert.config.query", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        // Same shape as getSubAccountList: user info only.
        mtopRequestWrapper.setUserInfo(aliid);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper requestKhtToken(String mainAli, String trueAli, String chatToken) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.kht.accessKhtQueryToken", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        // mainAli becomes user info, while the contact id trueAli is sent as aliId next to the
        // chat token.
        mtopRequestWrapper.setUserInfo(mainAli);
        mtopRequestWrapper.addRequestParameters("aliId", trueAli);
        mtopRequestWrapper.addRequestParameters("chatToken", chatToken);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper updateQuickPhrase(String from, String jsonString, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.taobao.daldafen.quickphrase.update", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.addRequestParameters("from", from);
        mtopRequestWrapper.addRequestParameters("quickPhrases", jsonString);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        // As with legacy create and delete, this legacy update is pinned to the custom domain.
        wrapper.setCustomDomain("acs.m.taobao.com", null, null);

        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper updateQuickPhraseV2(String from, String jsonString, String site) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.camel.daldafen.quickphrase.update", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.addRequestParameters("from", from);
        mtopRequestWrapper.addRequestParameters("quickPhrases", jsonString);
        mtopRequestWrapper.addRequestParameters("site", site);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }

    @Override
    public MtopResponseWrapper updateStatus(String aliId, String cardId, String processId, String status) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper
                .build("mtop.alibaba.icbu.im.card.updateStatus", "1.0", "POST");
        com.alibaba.intl.android.mtop.MtopRequestWrapper mtopRequestWrapper = wrapper;
        mtopRequestWrapper.setUserInfo(aliId);
        // The argument named cardId is sent under processType; SellerChatBiz passes 1 for both
        // processType and status.
        mtopRequestWrapper.addRequestParameters("processType", cardId);
        mtopRequestWrapper.addRequestParameters("processId", processId);
        mtopRequestWrapper.addRequestParameters("status", status);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        MtopResponseWrapper response = executeMtopRequest(wrapper, MtopResponseWrapper.class);
        return response;
    }
}
