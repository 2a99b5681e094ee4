/*
 * Loads a product's seller coupons and claims a single coupon on the network queue, then passes
 * results to a CouponListDialog. Each request runs only while the device reports a connection, and
 * does nothing at all otherwise. Fetched coupons are all reset to "local_undraw" before they reach
 * the dialog, then sorted in place by CouponComparator. A claim's failure goes to the dialog's
 * failure callback with the exception message.
 */
package android.alibaba.products.overview.ui.coupon.presenter;

import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.CouponItem;
import android.alibaba.products.overview.sdk.pojo.CouponItemList;
import android.alibaba.products.overview.sdk.pojo.CouponResult;
import android.alibaba.products.overview.ui.coupon.CouponListDialog;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.NetworkUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import java.util.Collections;
import java.util.Comparator;

public class CouponPresenter extends RxBasePresenter {
    /**
     * Each callback checks this for null before use.
     */
    private CouponListDialog mViewer;

    public CouponPresenter(CouponListDialog Viewer) {
        mViewer = Viewer;
    }

    public void requestGetCouponList(final String productId) {
        // Offline, no job is fired and the dialog gets no callback.
        if (NetworkUtil.isNetworkConnected()) {
            Async.on(new Job<CouponItemList>() {
                @Override
                public CouponItemList doJob() throws Exception {
                    CouponItemList couponItemList = BizProduct.getInstance().getSellerCouponList(productId);
                    // Every fetched coupon starts as "local_undraw", which the adapter shows as an
                    // enabled "get" button.
                    for (CouponItem item : couponItemList.couponCardList) {
                        item.status = "local_undraw";
                    }
                    return couponItemList;
                }
            }).success(new Success<CouponItemList>() {
                @Override
                public void result(CouponItemList couponItemList) {
                    if (mViewer != null) {
                        mViewer.onRequestGetCouponList(couponItemList);
                        // The sort runs in place on the same list after the dialog has received
                        // it.
                        Collections.sort(couponItemList.couponCardList, new CouponComparator());
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    public void requestApplyCoupon(final CouponItem couponItem) {

        if (NetworkUtil.isNetworkConnected()) {
            Async.on(new Job<CouponResult>() {
                @Override
                public CouponResult doJob() throws Exception {
                    OceanServerResponse response = BizProduct.getInstance().getCouponResult(couponItem.spreadId);
                    // Any response code other than 200 yields null, which still reaches the
                    // success callback rather than the error one.
                    return 200 == response.responseCode ? (CouponResult) response.getBody(CouponResult.class) : null;
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception exception) {
                    if (mViewer != null) {
                        // Reached when the job throws, passing the coupon so the dialog can update
                        // that row.
                        mViewer.onRequestApplyCouponFailed(couponItem, exception.getMessage());
                    }
                }
            }).success(new Success<CouponResult>() {
                @Override
                public void result(CouponResult couponResult) {
                    if (mViewer != null) {
                        mViewer.onRequestApplyCoupon(couponItem, couponResult);
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Orders coupons with no minimum spend first, then others by best discount rate, with larger
     * discounts breaking ties.
     */
    public class CouponComparator implements Comparator<CouponItem> {

        @Override
        public int compare(CouponItem lhs, CouponItem rhs) {
            // Falls through to the else branch only when both startFee values are zero; those are
            // ordered by decreaseMoney, largest first.
            if (lhs.startFee.doubleValue() != 0f || rhs.startFee.doubleValue() != 0) {
                if (lhs.startFee.doubleValue() != 0f) {
                    if (rhs.startFee.doubleValue() != 0) {
                        // The multiply by 1.0d makes this floating division: 5 off 50 gives 0.1,
                        // ahead of 8 off 100 at 0.08.
                        if ((1.0d * lhs.decreaseMoney / lhs.startFee) > (1.0d * rhs.decreaseMoney / rhs.startFee)) {
                            return -1;
                        } else if ((1.0d * lhs.decreaseMoney / lhs.startFee) < (1.0d * rhs.decreaseMoney / rhs.startFee)) {
                            return 1;
                        } else {
                            if (lhs.decreaseMoney > rhs.decreaseMoney) {
                                return -1;
                            } else if (lhs.decreaseMoney < rhs.decreaseMoney) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    } else {
                        // lhs needs a minimum spend and rhs does not, so lhs sorts after rhs.
                        return 1;
                    }
                } else {
                    return -1;
                }
            } else {
                if (lhs.decreaseMoney > rhs.decreaseMoney) {
                    return -1;
                } else if (lhs.decreaseMoney < rhs.decreaseMoney) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

}
