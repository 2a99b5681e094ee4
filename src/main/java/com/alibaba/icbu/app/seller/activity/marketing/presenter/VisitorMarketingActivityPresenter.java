/*
 * Loads pages of past visitor marketing activities for the history activity. getActivityList runs
 * the API call on the network queue with the logged-in account's token. The success callback hands
 * a valid entity to onDataLoaded or passes the server's error text to onLoadDataError. The error
 * callback passes the exception message to the same method. onViewerDestroy clears the shared
 * activity reference, and both callbacks check it first.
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

import com.alibaba.icbu.app.seller.activity.marketing.MarketingActivityHistoryActivity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.api.ApiVisitorMarketing_ApiWorker;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityListResponse;

public class VisitorMarketingActivityPresenter {
    private ApiVisitorMarketing mApiWorker;
    private MarketingActivityHistoryActivity mViewer;

    public VisitorMarketingActivityPresenter(MarketingActivityHistoryActivity viewer) {
        mViewer = viewer;
        mApiWorker = new ApiVisitorMarketing_ApiWorker();
    }

    /**
     * start and size are forwarded unchanged to the list API for paging.
     */
    public void getActivityList(final int start, final int size) {
        if (mViewer == null || mViewer.isFinishing()) return;
        Async.on(mViewer, new Job<VisitorMarketingActivityListResponse>() {
            @Override
            public VisitorMarketingActivityListResponse doJob() throws Exception {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    return mApiWorker.getMarketingActivityList(loginAccountInfo.accessToken, start, size);
                }
                return null;
            }
        }).success(new Success<VisitorMarketingActivityListResponse>() {
            @Override
            public void result(VisitorMarketingActivityListResponse response) {
                // A null response, which comes from a missing token, returns silently with neither
                // onDataLoaded nor onLoadDataError called.
                if (mViewer == null || mViewer.isFinishing() || response == null) return;
                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                    mViewer.onDataLoaded(response.getEntity());
                } else {
                    // The server's error message is passed through as returned, so the activity
                    // may receive an empty or null text.
                    mViewer.onLoadDataError(response.getErrorMsg());
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {
                if (mViewer == null || mViewer.isFinishing()) return;
                // The exception's message, which may be null, is what the activity receives as the
                // error text.
                mViewer.onLoadDataError(exception.getMessage());
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call from the activity's teardown so pending callbacks stop before touching the UI.
     */
    public void onViewerDestroy() {
        this.mViewer = null;
    }

}
