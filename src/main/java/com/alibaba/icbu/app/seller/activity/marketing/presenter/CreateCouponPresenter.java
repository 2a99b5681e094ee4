/*
 * Submits a new coupon marketing activity and reports the server's answer to the creating
 * activity. The request method shows a loading dialog, then sends the time range, priority
 * sellers, product scope and coupon JSON with the logged-in account's token on the network queue.
 * The success callback passes a 200 response to the activity or toasts the error text, and the
 * error callback only closes the dialog. onViewerDestroy clears the shared activity reference, and
 * both callbacks check it before touching the UI.
 */
package com.alibaba.icbu.app.seller.activity.marketing.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.BaseOceanHttpResponse;
import android.alibaba.support.util.MonkeyUtils;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.activity.marketing.CreateCouponActivity;
import com.alibaba.icbu.app.seller.api.ApiSupplier;
import com.alibaba.icbu.app.seller.api.ApiSupplier_ApiWorker;

public class CreateCouponPresenter {

    private ApiSupplier mApi;
    private CreateCouponActivity mViewer;

    public CreateCouponPresenter(CreateCouponActivity viewer) {
        this.mViewer = viewer;
        this.mApi = new ApiSupplier_ApiWorker();
    }

    public void requestCreateCouponMarketingActivity(final long vStartTime, final long vEndTime,
                                                     final boolean needPriority, final String prioritySellerIds, final boolean isAllProduct,
                                                     final String productIds, final String couponArrayJsonStr) {

        // Returns early when the viewer is gone or MonkeyUtils.isMonkeyEnable reports true for it,
        // so no dialog is shown and no request is sent.
        if (mViewer == null || MonkeyUtils.isMonkeyEnable(mViewer)) {
            return;
        }

        mViewer.showDialogLoading();

        Async.on(mViewer, new Job<BaseOceanHttpResponse>() {
            @Override
            public BaseOceanHttpResponse doJob() throws Exception {

                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    // Every argument is forwarded unchanged; the presenter adds only the access
                    // token.
                    return mApi.createMarketingActivity(loginAccountInfo.accessToken, vStartTime,
                            vEndTime, needPriority, prioritySellerIds, isAllProduct, productIds, couponArrayJsonStr);
                }
                return null;
            }
        }).success(new Success<BaseOceanHttpResponse>() {
            @Override
            public void result(BaseOceanHttpResponse createCouponResponse) {

                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                mViewer.dismissDialogLoading();

                // A null response comes from a missing token; the dialog is already closed, and no
                // message is shown.
                if (createCouponResponse == null) {
                    return;
                }

                // Any code other than 200 goes to a toast with the server error text, and the
                // activity's result method is not called.
                if (200 == createCouponResponse.getResponseCode(-1)) {
                    mViewer.onRequestCreateCouponMarketingActivity(createCouponResponse);
                } else {
                    mViewer.showToastMessage(createCouponResponse.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {

                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                // A thrown failure only closes the dialog, so the user gets no message and the
                // activity gets no callback.
                mViewer.dismissDialogLoading();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
