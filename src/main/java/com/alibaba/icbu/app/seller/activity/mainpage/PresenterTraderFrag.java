/*
 * Loads the names and URLs for the trader tabs and reports the outcome to TabTraderFragment
 * through one of two viewer callbacks. requestGetInfoUrlData shows a loading indicator and runs
 * the fetch as a job on the network queue. When the job succeeds or fails, the indicator is hidden
 * and the viewer gets either the server's URL list or a request to show the default tabs. The
 * viewer reference is the only shared state; onViewerDestroy clears it, so callbacks that arrive
 * after the fragment is destroyed update nothing.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.mainpage.sdk.InforChannelDataResponse;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.api.ApiHomePage;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.api.ApiHomePage_ApiWorker;

public class PresenterTraderFrag {
    private ApiHomePage mApiHomePage;
    private TabTraderFragment mViewer;

    public PresenterTraderFrag(TabTraderFragment tabTraderFragment) {
        this.mViewer = tabTraderFragment;
        // The API worker is created once per presenter and reused for every request.
        this.mApiHomePage = new ApiHomePage_ApiWorker();
    }

    public void requestGetInfoUrlData() {
        if (this.mViewer != null) {
            // The indicator is shown before the job starts; both the success and the error
            // callback dismiss it again if the viewer is still attached.
            this.mViewer.showLoadingControl();
            Async.on(this.mViewer, new Job<InforChannelDataResponse>() {
                @Override
                public InforChannelDataResponse doJob() throws Exception {
                    InforChannelDataResponse inforChannelDataResponse = null;
                    AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                    // Without a logged-in account, or with an empty access token, no request is
                    // sent and the job returns null, which the success callback turns into default
                    // tabs.
                    if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                        String accessToken = loginAccountInfo.accessToken;
                        inforChannelDataResponse = PresenterTraderFrag.this.mApiHomePage.getSellerInforChannelData(accessToken);
                    }
                    return inforChannelDataResponse;
                }
            }).success(new Success<InforChannelDataResponse>() {
                @Override
                public void result(InforChannelDataResponse inforChannelDataResponse) {
                    // onViewerDestroy may have cleared the viewer while the request ran; in that
                    // case the result is dropped.
                    if (PresenterTraderFrag.this.mViewer != null) {
                        PresenterTraderFrag.this.mViewer.dismisLoadingControl();
                        if (inforChannelDataResponse == null) {
                            PresenterTraderFrag.this.mViewer.onRequestGetInfoUrlDataDefault();
                        } else if (200 == inforChannelDataResponse.getResponseCode(-1)) {
                            if (inforChannelDataResponse.getEntity() == null) {
                                PresenterTraderFrag.this.mViewer.onRequestGetInfoUrlDataDefault();
                            } else {
                                // The list is passed on unchecked; the viewer itself falls back to
                                // the defaults when there are fewer than three entries.
                                PresenterTraderFrag.this.mViewer.onRequestGetInfoUrlData(inforChannelDataResponse.getEntity().getUrlList());
                            }
                        } else {
                            PresenterTraderFrag.this.mViewer.onRequestGetInfoUrlDataDefault();
                        }
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception exc) {
                    // A failed request is treated like an empty answer: the indicator is hidden
                    // and the default tabs are shown.
                    if (PresenterTraderFrag.this.mViewer != null) {
                        PresenterTraderFrag.this.mViewer.dismisLoadingControl();
                        PresenterTraderFrag.this.mViewer.onRequestGetInfoUrlDataDefault();
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Called from the fragment's onDestroy; after this, any pending callback skips every view
     * update.
     */
    public void onViewerDestroy() {
        this.mViewer = null;
    }
}
