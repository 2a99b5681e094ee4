/*
 * Loads a buyer's business profile for the buyer profile screen, showing a loading dialog while
 * the request runs. requestGetMobileBusinessBuyerProfile checks the screen, shows the dialog, then
 * fires a job on the network queue that calls ApiSupplier with the logged-in account's access
 * token and the target login id. Both callbacks dismiss the dialog first, then either pass the
 * entity to the screen or show a toast. onViewerDestroy clears the screen so that late callbacks
 * do nothing.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.activity.rfq.RFQBuyerProfileActivity;
import com.alibaba.icbu.app.seller.api.ApiSupplier;
import com.alibaba.icbu.app.seller.api.ApiSupplier_ApiWorker;
import com.alibaba.icbu.app.seller.api.response.GetMobileBusinessBuyerProfileResponse;

/**
 * RFQ Buyer Profile Presenter
 */
public class RfqBuyerProfilePresenter {
    private RFQBuyerProfileActivity mViewer;
    /**
     * Created once per presenter as an ApiSupplier_ApiWorker and used only from inside the job.
     */
    private ApiSupplier mApi;

    public RfqBuyerProfilePresenter(RFQBuyerProfileActivity viewer) {
        mViewer = viewer;
        mApi = new ApiSupplier_ApiWorker();
    }

    public void requestGetMobileBusinessBuyerProfile(final String targetLoginId) {
        // Returning here happens before the loading dialog is shown, so no dialog is left waiting
        // for a callback to dismiss it.
        if (mViewer == null || mViewer.isFinishing()) {
            return;
        }
        mViewer.showDialogLoading();
        Async.on(mViewer, new Job<GetMobileBusinessBuyerProfileResponse>() {
            @Override
            public GetMobileBusinessBuyerProfileResponse doJob() throws Exception {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                // A missing account, an empty token or an empty target id yields null without
                // calling the API; the success callback then only dismisses the dialog.
                return ((accountInfo == null) || TextUtils.isEmpty(accountInfo.accessToken) || TextUtils.isEmpty(targetLoginId)) ? null
                        : mApi.getMobileBusinessBuyerProfile(accountInfo.accessToken, targetLoginId);
            }
        }).success(new Success<GetMobileBusinessBuyerProfileResponse>() {
            @Override
            public void result(GetMobileBusinessBuyerProfileResponse response) {
                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }
                mViewer.dismissDialogLoading();
                if (response == null) {
                    return;
                }
                // Only code 200 with a non-null entity counts as success; any other code, or 200
                // without an entity, shows the response's error message as a short toast.
                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                    mViewer.onRequestGetMobileBusinessBuyerProfile(response.getEntity());
                } else {
                    mViewer.showToastMessage(response.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }
                mViewer.dismissDialogLoading();
                // The dialog is dismissed either way, but the toast is shown only for a non-null
                // exception.
                if (e != null) {
                    mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
