/*
 * Backs the customized RFQ list fragment by paging through customized RFQs, optionally filtered by
 * a keyword, and delivering each page or an error message to the fragment. getCustomizedRfqList
 * fires a BizRfq query on the network queue with the keyword, search flag, start row and page
 * size, then calls onDataLoaded or onLoadDataError. Callbacks check the fragment, its activity and
 * whether that activity is finishing, because getActivity() returns null once a fragment is
 * detached. onViewerDestroy clears the fragment reference.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.activity.rfq.RfqCustomizedFragment;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomziedRfqTabEntity;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;

public class RfqCustomizedListPresenter {
    /**
     * Holds a fragment rather than an activity, so every liveness check has to go through
     * getActivity().
     */
    private RfqCustomizedFragment mViewer;

    public RfqCustomizedListPresenter(RfqCustomizedFragment viewer) {
        mViewer = viewer;
    }

    public void onViewerDestroy() {
        mViewer = null;
    }

    public void checkRfqCustomizedTab() {
        Async.on(mViewer, new Job<CustomziedRfqTabEntity>() {
            @Override
            public CustomziedRfqTabEntity doJob() throws Exception {
                return BizRfq.getInstance().isAllowCustomizedRfqTab();
            }
        }).success(new Success<CustomziedRfqTabEntity>() {
            @Override
            public void result(CustomziedRfqTabEntity current) {
                if ((mViewer == null) || (mViewer.getActivity() == null) || mViewer.getActivity().isFinishing()) {
                    return;
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if ((mViewer == null) || (mViewer.getActivity() == null) || mViewer.getActivity().isFinishing()) {
                    return;
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    /**
     * startRow and pageSize go to BizRfq unchanged; the presenter keeps no paging state, so the
     * caller supplies the next start row on each call.
     */
    public void getCustomizedRfqList(final String keyword,final boolean isSearch, final int startRow, final int pageSize) {
        Async.on(mViewer, new Job<CustomizedRfqListEntity>() {
            @Override
            public CustomizedRfqListEntity doJob() throws Exception {
                return BizRfq.getInstance().getCustomizedRfqList(keyword,isSearch,startRow,pageSize);
            }
        }).
                success(new Success<CustomizedRfqListEntity>() {
                    @Override
                    public void result(CustomizedRfqListEntity customizedResult) {
                        // The null check on getActivity() must come before isFinishing, or a
                        // detached fragment would cause a NullPointerException here.
                        if ((mViewer == null) || mViewer.getActivity() == null || mViewer.getActivity().isFinishing()) {
                            return;
                        }
                        mViewer.onDataLoaded(customizedResult);
                    }
                }).
                error(new Error() {
                    @Override
                    public void error(Exception e) {
                        if ((mViewer == null) || mViewer.getActivity() == null || mViewer.getActivity().isFinishing()) {
                            return;
                        }
                        // Only the exception's message reaches the fragment, not the exception
                        // object itself.
                        mViewer.onLoadDataError(e.getMessage());
                    }
                }).
                fire(Queues.obtainNetworkQueue());
    }
}
