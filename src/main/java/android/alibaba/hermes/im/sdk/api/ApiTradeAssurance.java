/*
 * Declares two login-required POST calls, each described by an MtopRequestAnno annotation giving
 * the API name, version 1.0 and a switch that leaves out default parameters, with every argument
 * bound to a request key through _HTTP_PARAM. One call pages through quotations between a buyer
 * and a seller; the other lists inquiries for a contact.
 */
package android.alibaba.hermes.im.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * 交易保障API
 */
public interface ApiTradeAssurance {

    /**
     * Every argument here is a String, including the date range and paging values, so callers
     * format them before the call.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.rfq.quotation.between.buyer.seller.new", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper getQuotationHistoryList(@_HTTP_PARAM("buyerMemberId") String buyerMemberId,
                                                       @_HTTP_PARAM("sellerMemberId") String sellerMemberId,
                                                       @_HTTP_PARAM("quoStartDate") String quoStartDate,
                                                       @_HTTP_PARAM("quoEndDate") String quoEndDate,
                                                       @_HTTP_PARAM("currentPage") String currentPage,
                                                       @_HTTP_PARAM("pageSize") String pageSize) throws MtopException;

    /**
     * Unlike the quotation call, this one takes typed values: a boolean filter, a long start time
     * and an int page size.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.interaction.buyerleads.contactInquiryList", apiVersion = "1.0", method = "POST", needLogin = true, enableDefaultParams = false)
    public MtopResponseWrapper getBusinessHistoryInquiries(
            @_HTTP_PARAM("validInquiryOnly") boolean validInquiryOnly,
            @_HTTP_PARAM("deleteStatus") String deleteStatus,
            @_HTTP_PARAM("contactAccountLoginId") String contactAccountLoginId,
            @_HTTP_PARAM("orderBy") String orderBy,
            @_HTTP_PARAM("startTime") long startTime,
            @_HTTP_PARAM("pageSize") int pageSize
    ) throws MtopException;
}
