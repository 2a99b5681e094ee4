package com.alibaba.hermes.im.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.text.TextUtils;

import com.alibaba.hermes.im.sdk.api.ApiTradeAssurance;
import android.alibaba.hermes.im.sdk.api.ApiTradeAssurance_ApiWorker;
import com.alibaba.hermes.im.sdk.pojo.BusinessHistoryInquiryList;
import android.alibaba.hermes.im.sdk.pojo.QuotationHistoryList;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.JsonMapper;

import org.json.JSONObject;

/**
 * Turns ApiTradeAssurance responses into inquiry and quotation history objects. A synchronized,
 * lazily created singleton owns one ApiTradeAssurance_ApiWorker. Inquiry history returns null on
 * any failed response. Quotation history returns null with no logged-in token or a null result,
 * and throws ServerStatusException when the call fails.
 */
public class BizTradeAssurance {

    private ApiTradeAssurance mApiTradeAssurance;
    private static BizTradeAssurance sSingleton;

    private BizTradeAssurance() {
        mApiTradeAssurance = new ApiTradeAssurance_ApiWorker();
    }

    public static synchronized BizTradeAssurance getInstance() {
        if (sSingleton == null) {
            sSingleton = new BizTradeAssurance();
        }
        return sSingleton;
    }

    public BusinessHistoryInquiryList getBusinessHistoryInquiries(String searchId,long newTime,int limit) throws Exception {
        // Only searchId, newTime and limit come from the caller. The other arguments are fixed,
        // and a null or unsuccessful response yields null instead of an exception.
        MtopResponseWrapper result = mApiTradeAssurance.getBusinessHistoryInquiries(true, "[0,3]", searchId, "gmt_create", newTime, limit);
        if (result != null && result.isApiSuccess()) {
            return result.parseResponseDataAsObject(BusinessHistoryInquiryList.class);
        }
        return null;
    }

    public QuotationHistoryList getQuotationHistoryList(String searchId,String language,int page,int pageCount) throws Exception{
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        // Without a current account or with an empty accessToken, no request is made and null is
        // returned. The request itself is sent with loginId, not the token.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
            // page and pageCount are turned into strings here. The third argument is a fixed
            // literal.
            MtopResponseWrapper responseWrapper = mApiTradeAssurance.getQuotationHistoryList(accountInfo.loginId, searchId, "1262275200000", language , String.valueOf(page), String.valueOf(pageCount));
            if (responseWrapper != null && responseWrapper.isApiSuccess()) {
                JSONObject jsonObject = responseWrapper.getDataJsonObject();
                // A missing or JSON-null result gives null. Otherwise the whole data object, not
                // just result, is mapped into QuotationHistoryList.
                if (jsonObject.isNull("result")) {
                    return null;
                }
                QuotationHistoryList historyList = JsonMapper.json2pojo(jsonObject.toString(), QuotationHistoryList.class);
                return historyList;
            }else{
                String errorString = "";
                // When no response came back at all, the exception carries code -1 and an empty
                // message.
                int errorCode = -1;
                if (responseWrapper != null) {
                    errorCode = responseWrapper.getResponseCode();
                    errorString = responseWrapper.getRetMsg();
                }
                throw new ServerStatusException(errorCode, errorString);
            }
        }
        return null;
    }

}
