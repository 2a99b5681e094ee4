/*
 * Loads one page of investments for InvestmentListActivity. getInvestmentList runs the API call on
 * the network queue and reports back through onDataLoaded or onLoadDataError. The activity is the
 * only shared state: it is checked before starting and again in each callback. onViewerDestroy
 * clears it, so later results are dropped and later calls start nothing.
 */
package com.alibaba.icbu.app.seller.activity.merchant.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.merchant.InvestmentListActivity;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.api.ApiInvestment;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.api.ApiInvestment_ApiWorker;
import com.alibaba.icbu.app.seller.activity.merchant.sdk.response.InvestmentListResponse;

public class InvestmentPresenter {
    private InvestmentListActivity mViewer;
    private ApiInvestment mApiWorker;

    public InvestmentPresenter(InvestmentListActivity viewer) {
        this.mViewer = viewer;
        mApiWorker = new ApiInvestment_ApiWorker();
    }

    /**
     * startRow and pageSize go to the server unchanged; nothing starts when the viewer is gone or
     * finishing.
     */
    public void getInvestmentList(final int startRow, final int pageSize) {
        if (mViewer != null && !mViewer.isFinishing()) {
            Async.on(mViewer, new Job<InvestmentListResponse>() {
                @Override
                public InvestmentListResponse doJob() throws Exception {
                    // With no logged-in account or no access token the job skips the API and
                    // returns null, which the success callback reports as an error with a null
                    // message.
                    InvestmentListResponse response = null;
                    AccountInfo loginAccount = BizMember.getInstance().getLoginAccountInfo();
                    if (loginAccount != null && !TextUtils.isEmpty(loginAccount.accessToken)) {
                        response = mApiWorker.getInvestmentList(loginAccount.accessToken, startRow, pageSize);
                    }

                    return response;
                }
            }).success(new Success<InvestmentListResponse>() {
                @Override
                public void result(InvestmentListResponse response) {
                    if (mViewer != null && !mViewer.isFinishing()) {
                        if (response == null) {
                            mViewer.onLoadDataError(null);
                            return;
                        }

                        // Only code 200 with a non-null entity counts as success; any other code,
                        // or 200 without an entity, passes the server's error message on.
                        if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                            mViewer.onDataLoaded(response.getEntity());
                        } else {
                            mViewer.onLoadDataError(response.getErrorMsg());
                        }
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    // A null exception is ignored, so the viewer gets no callback in that case.
                    if (mViewer != null && !mViewer.isFinishing()
                            && e != null) {
                        mViewer.onLoadDataError(e.getMessage());
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
