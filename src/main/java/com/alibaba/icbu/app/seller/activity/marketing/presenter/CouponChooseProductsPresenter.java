/*
 * Loads one page of marketing products for the coupon product picker and reports the outcome to
 * the owning activity. requestCouponProducts shows a loading dialog and runs the API call on the
 * network queue with the logged-in account's access token. On the main callbacks it dismisses the
 * dialog and routes to the activity's success or error methods. The activity reference is shared
 * state: onViewerDestroy clears it, and both callbacks recheck it so results that arrive after
 * teardown are dropped.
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
import android.widget.Toast;

import com.alibaba.icbu.app.seller.activity.marketing.CouponChooseProductsActivity;
import com.alibaba.icbu.app.seller.api.ApiSupplier;
import com.alibaba.icbu.app.seller.api.ApiSupplier_ApiWorker;
import com.alibaba.icbu.app.seller.api.response.GetMarketingProductListResponse;

public class CouponChooseProductsPresenter {

    private ApiSupplier mApi;
    private CouponChooseProductsActivity mViewer;

    public CouponChooseProductsPresenter(CouponChooseProductsActivity viewer) {
        this.mViewer = viewer;
        this.mApi = new ApiSupplier_ApiWorker();
    }

    /**
     * pageIndex is sent as a string, and the page size is fixed at 20, so the caller controls only
     * which page is fetched.
     */
    public void requestCouponProducts(final int pageIndex) {

        if (mViewer == null || mViewer.isFinishing()) {
            return;
        }

        mViewer.showDialogLoading();

        Async.on(mViewer, new Job<GetMarketingProductListResponse>() {
            @Override
            public GetMarketingProductListResponse doJob() throws Exception {

                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                if (loginAccountInfo != null && !TextUtils.isEmpty(loginAccountInfo.accessToken)) {
                    return mApi.getMarketingProductList(loginAccountInfo.accessToken, String.valueOf(pageIndex), "20");
                }
                // With no logged-in token the job yields null, which reaches the success callback
                // rather than the error callback.
                return null;
            }
        }).success(new Success<GetMarketingProductListResponse>() {
            @Override
            public void result(GetMarketingProductListResponse getProductListResponse) {

                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                mViewer.dismissDialogLoading();

                // Called on every non-dropped outcome, including a null response, so the activity
                // can always end its load-more state.
                mViewer.onMoreRequestFinish();

                // A null response, meaning no token, ends here silently: the dialog is closed but
                // neither the data nor the error method runs.
                if (getProductListResponse != null) {
                    // Success needs both a 200 code and a non-null entity; anything else shows the
                    // server's error text and signals an error.
                    if (200 == getProductListResponse.getResponseCode(-1) &&
                            getProductListResponse.getEntity() != null) {
                        mViewer.onRequestCouponProducts(getProductListResponse);
                    } else {
                        mViewer.showToastMessage(getProductListResponse.getErrorMsg(), Toast.LENGTH_SHORT);
                        mViewer.onRequestCouponProductsError();
                    }
                }
            }
        }).error(new Error() {
            @Override
            public void error(Exception exception) {

                if (mViewer == null || mViewer.isFinishing()) {
                    return;
                }

                mViewer.dismissDialogLoading();

                mViewer.onMoreRequestFinish();
                mViewer.onRequestCouponProductsError();
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Call from the activity's teardown so pending callbacks see null and skip all UI work.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
