/*
 * Fetches one page of system-recommended RFQs through BizRfq on the network queue and reports
 * success or failure to the RFQ activity, skipping delivery once the activity is cleared or
 * finishing.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RFQActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqSystemRecommendListPresenter {

    /**
     * Both callbacks read this field when the request completes, so clearing it through
     * onViewerDestroy before then drops the result.
     */
    public RFQActivity mViewer;

    public RfqSystemRecommendListPresenter(RFQActivity activity){
        this.mViewer = activity;
    }

    public void onViewerDestroy(){
        mViewer = null;
    }

    /**
     * 系统推荐的询盘列表。
     * @param pageIndex 页数
     */
    public void getRFQList(final int pageIndex){
        Async.on(mViewer, new Job<RFQEntity>() {
            @Override
            public RFQEntity doJob() throws Exception {
                return BizRfq.getInstance().getRfqList(pageIndex);
            }
        }).success(new Success<RFQEntity>() {
            @Override
            public void result(RFQEntity entity) {
                // A null entity is dropped without calling either view method, so the view hears
                // nothing about that page.
                if (mViewer != null && !mViewer.isFinishing() && entity!=null){
                    // 如果页面没有被销毁
                    mViewer.getRFQListSuccess(entity);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (mViewer != null && !mViewer.isFinishing()){
                    mViewer.getRFQListError(e);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

}
