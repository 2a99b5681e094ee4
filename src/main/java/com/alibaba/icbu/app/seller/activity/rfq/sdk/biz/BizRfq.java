/*
 * Wraps ApiRfq so screens pass only their own arguments: each method adds the current access
 * token, the SITE constant where the call takes one, and for posting the device tokens and a
 * nonce, then either unwraps the body through body() or returns the raw response. The shared
 * singleton and the public constructor each build their own ApiRfq_ApiWorker, and no other state
 * is kept between calls, so every call stands alone.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.biz;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.activity.rfq.RFQEntity;
import com.alibaba.icbu.app.seller.activity.rfq.component.RFQListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomziedRfqTabEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ListManageQuotation;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.PostRFQSuccess;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RecommendRfqEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductGroupListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RfqQuoteProductListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.UnitPiecePaymentMethod;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.api.ApiRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.api.ApiRfq_ApiWorker;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCountryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqQuotedAuditReason;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqRequestListResult;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchEntity;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Business layer over ApiRfq. Every call reads the access token of the account logged in at that
 * moment (empty when nobody is). Methods that return an entity give null for a missing response
 * or a code other than 200; the ones that return the response leave that check to the caller.
 */
public class BizRfq {

    /**
     * No site is named: the gateway answers for its default site.
     */
    private static final String SITE = "";

    /**
     * Created lazily by getInstance; nothing in this class clears it.
     */
    private static BizRfq sInstance;

    /**
     * Synchronized so two threads calling at once cannot each build an instance; after the first
     * call the same object is returned.
     */
    public static synchronized BizRfq getInstance() {
        if (sInstance == null) {
            sInstance = new BizRfq();
        }
        return sInstance;
    }

    /**
     * The only per-instance state; final, so an instance keeps one worker for its life.
     */
    private final ApiRfq mApiRfq;

    public BizRfq() {
        mApiRfq = new ApiRfq_ApiWorker();
    }

    /**
     * Read fresh at each call rather than cached, so a login or logout between calls changes the
     * token and ids sent next.
     */
    private static AccountInfo account() {
        return BizMember.getInstance().getLoginAccountInfo();
    }

    /**
     * Falls back to an empty string both when no account is logged in and when its token is null,
     * so the gateway methods never get a null token from here.
     */
    private static String accessToken() {
        AccountInfo account = account();
        return account == null || account.accessToken == null ? "" : account.accessToken;
    }

    /**
     * The cast is unchecked because the response is taken raw; T and the body class match as long
     * as callers pass the class of the method's return type, as every method here does.
     */
    @SuppressWarnings("unchecked")
    private static <T> T body(OceanServerResponse response, Class<T> type) throws InvokeException {
        // A null response and any code other than 200, for example 500, both end as null, so
        // callers cannot tell them apart; exceptions thrown by the ApiRfq call itself propagate
        // before this point.
        if (response != null && response.responseCode == 200) {
            return (T) response.getBody(type);
        }
        return null;
    }

    public CustomziedRfqTabEntity isAllowCustomizedRfqTab()
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.isAllowCustomizedRfqTab(accessToken()), CustomziedRfqTabEntity.class);
    }

    public CustomizedRfqListEntity getCustomizedRfqList(String keyword, boolean search, int startRow, int pageSize)
            throws InvokeException, ServerStatusException {
        // keyword, search and the row window go straight through; a non-200 reply yields null
        // rather than an empty list.
        return body(mApiRfq.getCustomizedRfqList(accessToken(), keyword, search, startRow, pageSize),
                CustomizedRfqListEntity.class);
    }

    public RfqFirstCategoryEntity getRfqFirstCategory()
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqFirstCategory(accessToken()), RfqFirstCategoryEntity.class);
    }

    public RfqQuotedAuditReason getRfqQuotedAuditReason(String quoteId)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqQuotedAuditReason(accessToken(), quoteId), RfqQuotedAuditReason.class);
    }

    public RfqQuoteProductGroupListEntity getProductGroup()
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getProductGroup(accessToken()), RfqQuoteProductGroupListEntity.class);
    }

    public RfqQuoteProductListEntity listProductsByQuery(String subject, String groupId, int startRow, int pageSize)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.listProductsByQuery(accessToken(), subject, groupId, startRow, pageSize),
                RfqQuoteProductListEntity.class);
    }

    public RFQEntity getRfqList(int currentPage)
            throws InvokeException, ServerStatusException {
        // currentPage is sent as given; no check or shift between zero- and one-based paging
        // happens here.
        return body(mApiRfq.getRfqList(accessToken(), currentPage, SITE), RFQEntity.class);
    }

    public RFQDetailEntity getRfqDetail(String rfqId, String rfqEncryId)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqDetail(accessToken(), rfqId, rfqEncryId, SITE), RFQDetailEntity.class);
    }

    public OceanServerResponse<ListManageQuotation> getRfqQuoteList(String status, int currentPage)
            throws InvokeException, ServerStatusException {
        // Unlike the entity methods, the response is returned as is, so the caller must check
        // responseCode and that the body is present.
        return mApiRfq.getRfqQuoteList(accessToken(), status, currentPage, SITE);
    }

    /**
     * Sends the quotation together with the device tokens and a fresh nonce of the account.
     */
    public OceanServerResponse<PostRFQSuccess> postRfqQuotation(String rfqId, String itemName, String remark,
            String imageUrl, String shippingTerms, String port, String fobPriceUnit, String fobPrice,
            String quantityUnit, String quantity, String expiryDate, String paymentTerms, String details,
            String annex, String rfqEncryId)
            throws InvokeException, ServerStatusException {
        // These start as empty strings, which are what is sent when getWuaToken returns null.
        String umidToken = "";
        String uaToken = "";
        String actionTimeStamp = "";
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            // The action time is sent as its decimal text, for example 12345 becomes "12345".
            actionTimeStamp = String.valueOf(wua.getActionTime());
        }
        AccountInfo account = account();
        // The nonce is built from the account's aliId, null when nobody is logged in, and the
        // current time in milliseconds, so two posts in the same millisecond from one account give
        // it the same inputs.
        String nonce = RandomUtil.getAopNonce(account == null ? null : account.aliId, System.currentTimeMillis());
        // The token is read again here, after the account read above, so a logout in between sends
        // an empty token alongside a nonce built from the earlier aliId.
        return mApiRfq.postRfqQuotation(accessToken(), SITE, rfqId, itemName, remark, imageUrl, shippingTerms,
                port, fobPriceUnit, fobPrice, quantityUnit, quantity, expiryDate, paymentTerms, details, annex,
                rfqEncryId, umidToken, uaToken, actionTimeStamp, nonce);
    }

    /**
     * One page of the RFQ market. A refresh also asks for the count of the last 24 hours.
     */
    public OceanServerResponse<RfqRequestListResult> searchRfqRequest(int currentPage, String searchResult,
            String region, String keyword, String category, String country, String sortType, String openTime,
            String closeTime, String quantityMin, String quantityMax, boolean attachment, boolean photo,
            boolean availability, boolean aliPrimeBuyer, boolean refresh, String keywordId)
            throws InvokeException, ServerStatusException {
        // region and searchResult swap places to match ApiRfq's order, refresh is sent as
        // last24Counts, and currentPage moves from first here to near the end.
        return mApiRfq.searchRfqRequest(accessToken(), SITE, region, searchResult, keyword, category, country,
                sortType, openTime, closeTime, quantityMin, quantityMax, attachment, photo, availability,
                aliPrimeBuyer, currentPage, refresh, keywordId);
    }

    public QuotationDetailEntity getQuotationByQuoteId(String quoteId, String quoteEncryId)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getQuotationByQuoteId(accessToken(), quoteId, quoteEncryId), QuotationDetailEntity.class);
    }

    public UnitPiecePaymentMethod checkRfqPostAuth(String rfqId)
            throws InvokeException, ServerStatusException {
        // Returns null, not a default, when the reply is missing or not 200, so callers must
        // handle null before using the result.
        return body(mApiRfq.checkRfqPostAuth(accessToken(), rfqId, SITE), UnitPiecePaymentMethod.class);
    }

    public RfqRequestSearchEntity getRfqRequestSearch(String category, String searchResult)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqRequestSearch(accessToken(), category, searchResult), RfqRequestSearchEntity.class);
    }

    public RFQListEntity getRfqKeyword()
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqKeyword(accessToken(), SITE), RFQListEntity.class);
    }

    public RfqCountryEntity getRfqCountryByRegion(String searchResult, String region)
            throws InvokeException, ServerStatusException {
        return body(mApiRfq.getRfqCountryByRegion(accessToken(), searchResult, region, SITE), RfqCountryEntity.class);
    }

    public RecommendRfqEntity queryRecommendRfqs(String rfqId, String type, int count)
            throws InvokeException, ServerStatusException {
        AccountInfo account = account();
        // memberId of the logged-in account, or null when no one is logged in; a null is passed on
        // as is.
        String mbrSeq = account == null ? null : account.memberId;
        return body(mApiRfq.queryRecommendRfqs(accessToken(), rfqId, type, count, mbrSeq), RecommendRfqEntity.class);
    }
}
