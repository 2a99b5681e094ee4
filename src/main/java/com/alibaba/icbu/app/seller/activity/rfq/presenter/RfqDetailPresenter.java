/*
 * Loads the full detail of one RFQ, identified by its id and its encrypted id, for the RFQ detail
 * screen. getRfqDetail fires the BizRfq call on the network queue and forwards the entity to
 * getRfqDetailDataSuccess or the exception to getRfqDetailDataFail. onViewerDestroy clears the
 * screen, so a result arriving after that is dropped.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQDetailEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqDetailPresenter {

    private RFQDetailActivity mViewer;

    public RfqDetailPresenter(RFQDetailActivity viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }

    public  void  getRfqDetail(final String rfqId,final String rfqEncryptId){
        Async.on(mViewer, new Job<RFQDetailEntity>() {
            @Override
            public RFQDetailEntity doJob() throws Exception {
                // Both identifiers are passed through exactly as given; the presenter does not
                // check either one for null or empty.
                return BizRfq.getInstance().getRfqDetail(rfqId, rfqEncryptId);
            }
        }).success(new Success<RFQDetailEntity>() {
            @Override
            public void result(RFQDetailEntity rfqDetail) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                // There is no null check here, so getRfqDetailDataSuccess receives whatever BizRfq
                // returned, null included.
                mViewer.getRfqDetailDataSuccess(rfqDetail);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                mViewer.getRfqDetailDataFail(e);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

}
