/*
 * Submits a seller's quotation for an RFQ from the quote preview screen and reports the outcome.
 * postRfqQuotation takes every quotation field as a string, forwards them in the same order to
 * BizRfq.postRfqQuotation in a job fired on the network queue, and passes the server response to
 * postRfqSuccess or the exception to postRfqFail. onViewerDestroy clears the screen, so a result
 * that arrives after it is dropped.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQQuotePreviewActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.PostRFQSuccess;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqPostPresenter {

    private RFQQuotePreviewActivity mViewer;

    public RfqPostPresenter(RFQQuotePreviewActivity viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }

    /**
     * Every field, including price, quantity and expiry date, is a string; nothing is parsed or
     * validated here, so any parsing or validation happens outside this presenter.
     */
    public void postRfqQuotation(final String rfqId, final String itemName, final String remark, final String imageUrl, final String shippingTerms, final String port,
                                 final String fobPriceUnit, final String fobPrice, final String quantityUnit, final String quantity, final String expiryDate, final String paymentTerms,
                                 final String details, final String annex, final String rfqEncryId) {
        Async.on(mViewer, new Job<OceanServerResponse<PostRFQSuccess>>() {
            @Override
            public OceanServerResponse<PostRFQSuccess> doJob() throws Exception {
                // The argument order must match BizRfq.postRfqQuotation exactly; because every
                // parameter is a String, a swapped pair would still compile.
                return BizRfq.getInstance().postRfqQuotation(rfqId, itemName, remark, imageUrl, shippingTerms, port,
                        fobPriceUnit, fobPrice, quantityUnit, quantity, expiryDate, paymentTerms, details, annex, rfqEncryId);
            }
        }).success(new Success<OceanServerResponse<PostRFQSuccess>>() {
            @Override
            public void result(OceanServerResponse<PostRFQSuccess> current) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                // A null response reaches neither postRfqSuccess nor postRfqFail, so the screen is
                // not told about it.
                if (current != null) {
                    mViewer.postRfqSuccess(current);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                mViewer.postRfqFail(e);
            }
        }).fire(Queues.obtainNetworkQueue());

    }

}
