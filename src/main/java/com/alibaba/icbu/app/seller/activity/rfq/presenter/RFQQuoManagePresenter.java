/*
 * Loads one page of managed quotations for a quote status and hands the outcome to the quotation
 * management screen. getRfqQuoteList runs the BizRfq call as a job fired on the network queue,
 * then routes the response to getRfqQuoteListSuccess or the exception to getRfqQuoteListFail. The
 * screen is shared state: onViewerDestroy clears it, and both callbacks check it before touching
 * it.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoManageActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.ListManageQuotation;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RFQQuoManagePresenter {

    /**
     * Set by the constructor and cleared by onViewerDestroy; callbacks treat null as meaning there
     * is no screen left to update.
     */
    private RFQQuoManageActivity mViewer;

    public RFQQuoManagePresenter(RFQQuoManageActivity viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }


    public void getRfqQuoteList(final String quoteStatus,final  int currentPage) {
        Async.on(mViewer, new Job<OceanServerResponse<ListManageQuotation>>() {
            @Override
            public OceanServerResponse<ListManageQuotation> doJob() throws Exception {
                return  BizRfq.getInstance().getRfqQuoteList(quoteStatus, currentPage);
            }
        }).
                success(new Success<OceanServerResponse<ListManageQuotation>>() {
                    @Override
                    public void result(OceanServerResponse<ListManageQuotation> current) {
                        // The job may finish after onViewerDestroy or while the screen is
                        // finishing, so the result is dropped in those cases.
                        if ((mViewer == null) || mViewer.isFinishing()) {
                            return;
                        }
                        // A null response is ignored, so neither getRfqQuoteListSuccess nor
                        // getRfqQuoteListFail is called for it.
                        if (current != null) {
                            mViewer.getRfqQuoteListSuccess(current);
                        }
                    }
                }).
                error(new Error() {
                    @Override
                    public void error(Exception e) {
                        if ((mViewer == null) || mViewer.isFinishing()) {
                            return;
                        }
                        mViewer.getRfqQuoteListFail(e);
                    }
                }).
                fire(Queues.obtainNetworkQueue());
    }
}
