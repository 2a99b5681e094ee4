/*
 * Builds and sends the two trade-assurance requests by hand: each method creates a fresh
 * MtopRequestWrapper for a fixed API name, version 1.0 and POST, adds every argument under a fixed
 * key, requires login, turns off default parameters, and hands the wrapper to the inherited
 * executeMtopRequest. The API names and keys match the annotations on the interface declared in
 * this package. No state is kept between calls, and an MtopException from the request passes
 * straight to the caller.
 */
package android.alibaba.hermes.im.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.hermes.im.sdk.api.ApiTradeAssurance;

public class ApiTradeAssurance_ApiWorker extends BaseApiWorker implements ApiTradeAssurance {

    @Override
    public MtopResponseWrapper getQuotationHistoryList(String buyerMemberId, String sellerMemberId, String quoStartDate, String quoEndDate, String currentPage, String pageSize) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.rfq.quotation.between.buyer.seller.new", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("buyerMemberId", buyerMemberId);
        mtopRequestWrapper.addRequestParameters("sellerMemberId", sellerMemberId);
        mtopRequestWrapper.addRequestParameters("quoStartDate", quoStartDate);
        mtopRequestWrapper.addRequestParameters("quoEndDate", quoEndDate);
        mtopRequestWrapper.addRequestParameters("currentPage", currentPage);
        mtopRequestWrapper.addRequestParameters("pageSize", pageSize);
        mtopRequestWrapper.setNeedLogin(true);
        // Turned off here as in the annotation's enableDefaultParams = false; a new method added
        // to this class needs both this line and setNeedLogin to match its annotation.
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper getBusinessHistoryInquiries(boolean validInquiryOnly, String deleteStatus, String contactAccountLoginId, String orderBy, long startTime, int pageSize) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.interaction.buyerleads.contactInquiryList", "1.0", "POST");
        // The boolean, long and int arguments are passed as they are to addRequestParameters
        // rather than turned into strings first, unlike every value in getQuotationHistoryList.
        mtopRequestWrapper.addRequestParameters("validInquiryOnly", validInquiryOnly);
        mtopRequestWrapper.addRequestParameters("deleteStatus", deleteStatus);
        mtopRequestWrapper.addRequestParameters("contactAccountLoginId", contactAccountLoginId);
        mtopRequestWrapper.addRequestParameters("orderBy", orderBy);
        mtopRequestWrapper.addRequestParameters("startTime", startTime);
        mtopRequestWrapper.addRequestParameters("pageSize", pageSize);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
