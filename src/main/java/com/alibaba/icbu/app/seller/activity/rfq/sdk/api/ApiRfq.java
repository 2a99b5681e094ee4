/*
 * Declares the RFQ gateway calls, one method each; every method takes the access token first,
 * returns an OceanServerResponse typed to its entity, and may throw InvokeException or
 * ServerStatusException. BizRfq is the caller shown here: it supplies the token, the site and, for
 * posting, the device tokens and nonce, then either unwraps the body or hands the response on.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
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
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqCountryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqQuotedAuditReason;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqRequestListResult;
import com.alibaba.icbu.app.seller.api.response.entity.QuotationDetailEntity;
import com.alibaba.icbu.app.seller.sdk.pojo.RfqRequestSearchEntity;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * The RFQ calls of the API gateway; ApiRfq_ApiWorker sends them.
 */
public interface ApiRfq {

    OceanServerResponse<CustomziedRfqTabEntity> isAllowCustomizedRfqTab(String access_token) throws InvokeException, ServerStatusException;

    /**
     * Paged by startRow and pageSize, while getRfqList, getRfqQuoteList and searchRfqRequest take
     * a page number instead.
     */
    OceanServerResponse<CustomizedRfqListEntity> getCustomizedRfqList(String access_token, String keyword, boolean search, int startRow, int pageSize) throws InvokeException, ServerStatusException;

    OceanServerResponse<RfqFirstCategoryEntity> getRfqFirstCategory(String access_token) throws InvokeException, ServerStatusException;

    OceanServerResponse<RfqQuotedAuditReason> getRfqQuotedAuditReason(String access_token, String quoteId) throws InvokeException, ServerStatusException;

    OceanServerResponse<RfqQuoteProductGroupListEntity> getProductGroup(String access_token) throws InvokeException, ServerStatusException;

    /**
     * Uses the same startRow and pageSize paging as getCustomizedRfqList.
     */
    OceanServerResponse<RfqQuoteProductListEntity> listProductsByQuery(String access_token, String subject, String groupId, int startRow, int pageSize) throws InvokeException, ServerStatusException;

    OceanServerResponse<RFQEntity> getRfqList(String access_token, int currentPage, String site) throws InvokeException, ServerStatusException;

    /**
     * Takes both rfqId and rfqEncryId; BizRfq forwards both unchanged, so the screen decides which
     * of them to fill.
     */
    OceanServerResponse<RFQDetailEntity> getRfqDetail(String access_token, String rfqId, String rfqEncryId, String site) throws InvokeException, ServerStatusException;

    /**
     * The reply is ListManageQuotation, whose result holds totalItem and the page of ManageQuote
     * rows.
     */
    OceanServerResponse<ListManageQuotation> getRfqQuoteList(String access_token, String status, int currentPage, String site) throws InvokeException, ServerStatusException;

    /**
     * Every quotation field, prices and quantities included, is a string; the last four values
     * (umidToken, uaToken, actionTimeStamp as decimal text, and _aop_nonce) come from BizRfq, not
     * from the quotation form.
     */
    OceanServerResponse<PostRFQSuccess> postRfqQuotation(String access_token, String site, String rfqId, String itemName, String remark, String imageUrl, String shippingTerms, String port, String fobPriceUnit, String fobPrice, String quantityUnit, String quantity, String expiryDate, String paymentTerms, String details, String annex, String rfqEncryId, String umidToken, String uaToken, String actionTimeStamp, String _aop_nonce) throws InvokeException, ServerStatusException;

    /**
     * region comes before searchResult here, the reverse of BizRfq.searchRfqRequest's own
     * parameter order; last24Counts is fed from BizRfq's refresh flag.
     */
    OceanServerResponse<RfqRequestListResult> searchRfqRequest(String access_token, String site, String region, String searchResult, String keyword, String category, String country, String sortType, String openTime, String closeTime, String quantityMin, String quantityMax, boolean attachment, boolean photo, boolean availability, boolean aliPrimeBuyer, int currentPage, boolean last24Counts, String keywordId) throws InvokeException, ServerStatusException;

    /**
     * Like getRfqDetail, takes both quoteId and quoteEncryId.
     */
    OceanServerResponse<QuotationDetailEntity> getQuotationByQuoteId(String access_token, String quoteId, String quoteEncryId) throws InvokeException, ServerStatusException;

    /**
     * The reply type is UnitPiecePaymentMethod; BizRfq gives null for it when the code is not 200.
     */
    OceanServerResponse<UnitPiecePaymentMethod> checkRfqPostAuth(String access_token, String rfqId, String site) throws InvokeException, ServerStatusException;

    OceanServerResponse<RfqRequestSearchEntity> getRfqRequestSearch(String access_token, String category, String searchResult) throws InvokeException, ServerStatusException;

    OceanServerResponse<RFQListEntity> getRfqKeyword(String access_token, String site) throws InvokeException, ServerStatusException;

    OceanServerResponse<RfqCountryEntity> getRfqCountryByRegion(String access_token, String searchResult, String region, String site) throws InvokeException, ServerStatusException;

    /**
     * The token parameter is named accessToken here; mbrSeq is filled by BizRfq from the account's
     * memberId and may be null.
     */
    OceanServerResponse<RecommendRfqEntity> queryRecommendRfqs(String accessToken, String rfqId, String type, int count, String mbrSeq) throws InvokeException, ServerStatusException;
}
