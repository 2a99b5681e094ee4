/*
 * Declares two remote calls as annotated interface methods. MtopRequestAnno describes each
 * endpoint, and every _HTTP_PARAM maps one argument to a named request field. Both calls are POST,
 * require login, and disable default params. Each returns an MtopResponseWrapper or throws
 * MtopException.
 */
package com.alibaba.hermes.im.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * The inquiry call takes startTime as a long and pageSize as an int. The quotation call sends
 * every field as a String, including its dates, currentPage and pageSize, so callers must format
 * those values themselves. The Java parameter names differ from the wire names in places: aliId
 * goes out as contactAccountLoginId, and startTime/endTime as quoStartDate/quoEndDate.
 */
public interface ApiTradeAssurance {
  /**
   * 获取与联系人之间的历史询盘
   */
  @MtopRequestAnno(apiName = "mtop.alibaba.interaction.buyerleads.contactInquiryList", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
  MtopResponseWrapper getBusinessHistoryInquiries(@_HTTP_PARAM(value = "validInquiryOnly") boolean validOnly,
                                                  @_HTTP_PARAM(value = "deleteStatus") String deleteStatus,
                                                  @_HTTP_PARAM(value = "contactAccountLoginId") String aliId,
                                                  @_HTTP_PARAM(value = "orderBy") String orderBy,
                                                  @_HTTP_PARAM(value = "startTime") long startTime,
                                                  @_HTTP_PARAM(value = "pageSize") int pageSize) throws MtopException;

  /**
   * 根据 Buyer和Seller memberId 获取 历史报价
   *
   * @param buyerMemberId 买家Id
   * @param sellerMemberId 卖家Id
   * @param startTime 开始时间
   * @param endTime   结束时间
   * @param currentPage  当前页
   * @param pageSize  页大小
   */
  @MtopRequestAnno(apiName = "mtop.alibaba.rfq.quotation.between.buyer.seller.new", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
  MtopResponseWrapper getQuotationHistoryList(@_HTTP_PARAM(value = "buyerMemberId") String buyerMemberId,
                                              @_HTTP_PARAM(value = "sellerMemberId") String sellerMemberId,
                                              @_HTTP_PARAM(value = "quoStartDate") String startTime,
                                              @_HTTP_PARAM(value = "quoEndDate") String endTime,
                                              @_HTTP_PARAM(value = "currentPage") String currentPage,
                                              @_HTTP_PARAM(value = "pageSize") String pageSize) throws MtopException;

}
