/*
 * Fetches the details of one visitor marketing activity by id and shows them on the detail
 * activity. getActivityDetail runs the API call on the network queue with the logged-in account's
 * token. The success callback hands the entity to loadDataToUI or calls onLoadDataError, and the
 * error callback calls onLoadDataError. onViewerDestroy clears the shared activity reference,
 * which both callbacks check before acting.
 */
package com.alibaba.icbu.app.seller.activity.marketing.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.marketing.MarketingActivityDetailActivity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing_ApiWorker;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityDetailResponse;

public class VisitorMarketingActivityDetailPresenter {
    private ApiVisitorMarketing mApiWorker;
    private MarketingActivityDetailActivity mViewer;

    public VisitorMarketingActivityDetailPresenter(MarketingActivityDetailActivity viewer) {
        mViewer = viewer;
        mApiWorker = new ApiVisitorMarketing_ApiWorker();
    }

    public void getActivityDetail(final long activityId) {

        if (mViewer == null || mViewer.isFinishing()) return;

        Async.on(mViewer, new Job<VisitorMarketingActivityDetailResponse>() {
            @Override
            public VisitorMarketingActivityDetailResponse doJob() throws Exception {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    // Without a logged-in token the job returns null instead of calling the API.
                    return mApiWorker.getMarketingActivityDetail(loginAccountInfo.accessToken, activityId);
                }
                return null;
            }
        }).success(new Success<VisitorMarketingActivityDetailResponse>() {
            @Override
            public void result(VisitorMarketingActivityDetailResponse response) {
                // A null response, meaning no token, returns without calling onLoadDataError, so
                // the activity gets no callback at all in that case.
                if (mViewer == null || mViewer.isFinishing() || response == null) return;
                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                    mViewer.loadDataToUI(response.getEntity());
                } else {
                    // Covers both a non-200 code and a 200 response without an entity.
                    mViewer.onLoadDataError();
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                if (mViewer == null || mViewer.isFinishing()) return;
                mViewer.onLoadDataError();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call from the activity's teardown so late results are ignored.
     */
    public void onViewerDestroy() {
        this.mViewer = null;
    }

}
