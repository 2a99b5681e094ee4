/*
 * Loads one page of an overview of ineffective products for a statistics date, and asks the server
 * to take down a single product, running each call as a background job on the network queue and
 * reporting to an InEffectiveProductListFragment. Both methods share one pattern: fetch the login
 * access token inside the job, call ApiProduct, and treat only code 200 with a non-null entity as
 * success. The fragment field is the shared state, and every method and callback checks it first.
 */
package com.alibaba.icbu.app.seller.activity.product.presenter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.product.InEffectiveProductListFragment;
import com.alibaba.icbu.app.seller.activity.product.sdk.api.ApiProduct;
import com.alibaba.icbu.app.seller.activity.product.sdk.api.ApiProduct_ApiWorker;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductDownResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductResponse;

public class InEffectiveProductPresenter {

    /**
     * Read by the callbacks at the time they run, so nulling it while a request is pending drops
     * that result.
     */
    private InEffectiveProductListFragment mViewer;

    private ApiProduct mApiWorker;

    public InEffectiveProductPresenter(InEffectiveProductListFragment fragment) {
        mViewer = fragment;
        mApiWorker = new ApiProduct_ApiWorker();
    }

    /**
     * dateStat is sent to the server as its statDate parameter, and startRow and pageSize select
     * the page. Loaded data goes to onDataLoaded and any failure goes to onLoadDataError.
     */
    public void getInEffectiveProductOverview(final String dateStat, final int startRow, final int pageSize) {
        if (mViewer != null) {
            Async
                    .on(mViewer, new Job<IneffectiveProductResponse>() {
                        @Override
                        public IneffectiveProductResponse doJob() throws Exception {
                            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {

                                return mApiWorker.getIneffectiveProductOverview(accountInfo.accessToken, dateStat, startRow, pageSize);

                            } else {

                                // No token means no request and a null result, which the success
                                // callback skips, so the list receives no callback for this
                                // attempt.
                                return null;
                            }

                        }
                    })
                    .success(new Success<IneffectiveProductResponse>() {
                        @Override
                        public void result(IneffectiveProductResponse response) {

                            if (mViewer != null && response != null) {
                                // A 200 code without an entity still counts as a failure and shows
                                // the server's error message.
                                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                                    mViewer.onDataLoaded(response.getEntity());
                                } else {
                                    mViewer.onLoadDataError(response.getErrorMsg());
                                }

                            }

                        }
                    })
                    .error(new Error() {
                        @Override
                        public void error(Exception ex) {

                            if (mViewer != null && ex != null) {
                                mViewer.onLoadDataError(ex.getMessage());

                            }
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Takes down one product by id. On success the entity and the same productId go to
     * takeOffResult; bad responses and exceptions both go to onDoActionError rather than the
     * list-loading error path.
     */
    public void takedownIneffectiveProduct(final String productId) {
        if (mViewer != null) {
            Async
                    .on(mViewer, new Job<IneffectiveProductDownResponse>() {
                        @Override
                        public IneffectiveProductDownResponse doJob() throws Exception {
                            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
                                return mApiWorker.takedownIneffectiveProduct(accountInfo.accessToken, productId);
                            } else {
                                return null;
                            }

                        }
                    })
                    .success(new Success<IneffectiveProductDownResponse>() {
                        @Override
                        public void result(IneffectiveProductDownResponse response) {

                            if (mViewer != null && response != null) {
                                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                                    mViewer.takeOffResult(response.getEntity(), productId);
                                } else {
                                    mViewer.onDoActionError(response.getErrorMsg());
                                }

                            }

                        }
                    })
                    .error(new Error() {
                        @Override
                        public void error(Exception ex) {

                            if (mViewer != null && ex != null) {
                                mViewer.onDoActionError(ex.getMessage());
                            }
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Clears the fragment, so callbacks running afterwards deliver nothing and new calls return at
     * once.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
