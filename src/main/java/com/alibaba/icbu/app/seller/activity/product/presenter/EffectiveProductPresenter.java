/*
 * Loads one page of an overview of effective products for a date range, and asks the server to add
 * or delete a single window product, each as a background job on the network queue whose outcome
 * goes back to an EffectiveProductListFragment. Every public method follows one path: read the
 * logged-in account's access token inside the job, call the matching ApiProduct method, then map
 * the response to a fragment callback. The fragment reference is the only shared state, and until
 * onViewerDestroy clears it the presenter keeps delivering results to that fragment.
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

import com.alibaba.icbu.app.seller.activity.product.EffectiveProductListFragment;
import com.alibaba.icbu.app.seller.activity.product.sdk.api.ApiProduct;
import com.alibaba.icbu.app.seller.activity.product.sdk.api.ApiProduct_ApiWorker;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.EffectiveProductResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.WindowProductOperateResponse;

public class EffectiveProductPresenter {

    /**
     * Target of every result, or null after onViewerDestroy. The callbacks read this field when
     * they run, not when the job started, so clearing it while a request is in flight suppresses
     * that result.
     */
    private EffectiveProductListFragment mViewer;

    /**
     * A single worker shared by all three requests, used only through the ApiProduct interface.
     */
    private ApiProduct mApiWorker;

    public EffectiveProductPresenter(EffectiveProductListFragment fragment) {
        mViewer = fragment;
        mApiWorker = new ApiProduct_ApiWorker();
    }

    /**
     * startRow and pageSize select the page, and the three date strings pass through unchanged.
     * With no viewer attached nothing is queued; data goes to onDataLoaded and failures go to
     * onLoadDataError.
     */
    public void getEffectiveProductOverview(final String dateType, final String startDate, final String endDate, final int startRow, final int pageSize) {
        if (mViewer != null) {
            Async
                    .on(mViewer, new Job<EffectiveProductResponse>() {
                        @Override
                        public EffectiveProductResponse doJob() throws Exception {
                            // The token is read inside the job, so each request uses whichever
                            // account is logged in when the job actually runs.
                            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {

                                return mApiWorker.getEffectiveProductOverview(accountInfo.accessToken, dateType, startDate, endDate, startRow, pageSize);

                            } else {

                                // Without a login or with an empty token no request is made. The
                                // null result then fails the response != null check in result, so
                                // the fragment gets neither data nor an error for this attempt.
                                return null;
                            }

                        }
                    })
                    .success(new Success<EffectiveProductResponse>() {
                        @Override
                        public void result(EffectiveProductResponse response) {

                            if (mViewer != null && response != null) {
                                // Success needs both code 200 and a non-null entity. For example,
                                // a 200 with no entity, or any other code, is reported through
                                // onLoadDataError with the response's own error message.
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

                            // An exception is reported by its message, through the same fragment
                            // method as a bad response.
                            if (mViewer != null && ex != null) {
                                mViewer.onLoadDataError(ex.getMessage());

                            }
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * The final productId is captured by the callbacks and handed back with the entity, so the
     * fragment gets the id alongside the result. Failures go to onDoActionError, which is kept
     * separate from list-loading errors.
     */
    public void addWindowProduct(final String productId) {
        if (mViewer != null) {
            Async
                    .on(mViewer, new Job<WindowProductOperateResponse>() {
                        @Override
                        public WindowProductOperateResponse doJob() throws Exception {
                            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
                                return mApiWorker.addWindowProduct(accountInfo.accessToken, productId);
                            } else {
                                return null;
                            }

                        }
                    })
                    .success(new Success<WindowProductOperateResponse>() {
                        @Override
                        public void result(WindowProductOperateResponse response) {

                            if (mViewer != null && response != null) {
                                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                                    mViewer.addWindowResult(response.getEntity(), productId);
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
     * Mirrors addWindowProduct but calls deleteWindowProduct. Success goes to delWindowResult with
     * the same productId, and failures go to onDoActionError.
     */
    public void deleteWindowProduct(final String productId) {
        if (mViewer != null) {
            Async
                    .on(mViewer, new Job<WindowProductOperateResponse>() {
                        @Override
                        public WindowProductOperateResponse doJob() throws Exception {
                            final AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken)) {
                                return mApiWorker.deleteWindowProduct(accountInfo.accessToken, productId);
                            } else {
                                return null;
                            }

                        }
                    })
                    .success(new Success<WindowProductOperateResponse>() {
                        @Override
                        public void result(WindowProductOperateResponse response) {

                            if (mViewer != null && response != null) {
                                if (200 == response.getResponseCode(-1) && response.getEntity() != null) {
                                    mViewer.delWindowResult(response.getEntity(), productId);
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
     * Callbacks that run after this find mViewer null and deliver nothing. New calls return at
     * once without queuing a job.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
