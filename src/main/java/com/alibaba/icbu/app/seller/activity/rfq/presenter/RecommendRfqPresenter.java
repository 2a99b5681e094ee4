/*
 * Fetches recommended RFQs related to one RFQ and passes them to the quote result screen.
 * getRecommendRfqs fires a BizRfq query on the network queue with the given RFQ id and two fixed
 * arguments, and on success hands the returned entity straight to loadRecommendRfqData.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteResultActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RecommendRfqEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RecommendRfqPresenter {

    /**
     * Only the constructor assigns this field, yet the callbacks still check it for null and for a
     * finishing screen before use.
     */
    private RFQQuoteResultActivity mViewer;

    public RecommendRfqPresenter(RFQQuoteResultActivity viewer) {
        mViewer = viewer;
    }

    public void getRecommendRfqs(final String rfqId) {
        Async.on(mViewer, new Job<RecommendRfqEntity>() {
            @Override
            public RecommendRfqEntity doJob() throws Exception {
                return BizRfq.getInstance().queryRecommendRfqs(rfqId, "I_2_I", 5);
            }
        }).success(new Success<RecommendRfqEntity>() {
            @Override
            public void result(RecommendRfqEntity current) {
                // A result that arrives after the screen has started finishing is dropped rather
                // than loaded.
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
                mViewer.loadRecommendRfqData(current);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || mViewer.isFinishing()) {
                    return;
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
