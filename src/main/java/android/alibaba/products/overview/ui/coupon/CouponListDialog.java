/*
 * Builds the coupon list in init and then asks CouponPresenter for the product's coupons; the
 * presenter answers through the public callback methods below. A claim marks the row's CouponItem
 * as drawing and refreshes the list, and further taps on that coupon are ignored until a callback
 * clears the flag. The success and failure callbacks both clear it. The dialog changes the
 * CouponItem it was handed and redraws the whole list to show the change.
 */
package android.alibaba.products.overview.ui.coupon;

import android.alibaba.products.R;
import android.alibaba.products.overview.activity.presenter.ProductContext;
import android.alibaba.products.overview.sdk.pojo.CouponItem;
import android.alibaba.products.overview.sdk.pojo.CouponItemList;
import android.alibaba.products.overview.sdk.pojo.CouponResult;
import android.alibaba.products.overview.ui.coupon.adapter.AdapterCouponList;
import android.alibaba.products.overview.ui.coupon.presenter.CouponPresenter;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.dialog.DialogBottom;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * Bottom dialog with the seller's coupons of one product. The list is fetched when the dialog is
 * created; tapping a row's claim button claims that coupon, and the row shows the result.
 */
public class CouponListDialog extends DialogBottom implements AdapterCouponList.OnAdapterCouponListener {

    private final String mProductId;
    private final ProductContext mProductContext;
    /**
     * Created in the constructor with this dialog, so it exists before init starts the request.
     */
    private final CouponPresenter mPresenter;
    /**
     * Null until init runs; before that, onRequestGetCouponList ignores its result and the other
     * callbacks skip the refresh.
     */
    private AdapterCouponList mAdapter;

    public CouponListDialog(Context context, String productId, ProductContext productContext) {
        super(context);
        mProductId = productId;
        mProductContext = productContext;
        mPresenter = new CouponPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_coupon_list;
    }

    @Override
    protected void init() {
        RecyclerViewExtended listView = (RecyclerViewExtended) findViewById(R.id.lv_coupon_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AdapterCouponList(getContext());
        mAdapter.setOnAdapterCouponListener(this);
        listView.setAdapter(mAdapter);
        findViewById(R.id.ib_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The request is started last, so the adapter is ready before the result can arrive.
        mPresenter.requestGetCouponList(mProductId);
    }

    public void onRequestGetCouponList(CouponItemList couponItemList) {
        // A null list leaves whatever the adapter already shows.
        if (mAdapter == null || couponItemList == null) {
            return;
        }
        // The end time text belongs to the whole list and is given to the adapter separately from
        // the coupon cards.
        mAdapter.setFormatEndTime(couponItemList.formatEndTime);
        mAdapter.setArrayList(couponItemList.couponCardList);
    }

    @Override
    public void onApplyCouponClick(int position, CouponItem couponItem) {
        // Ignores taps while a claim of the same coupon is in progress.
        if (couponItem == null || couponItem.isDrawing) {
            return;
        }
        // Tracking is skipped without page info; the claim still goes ahead.
        if (mProductContext != null && mProductContext.getPageInfo() != null) {
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mProductContext.getPageInfo().getPageName(),
                    "get_coupon", "productId=" + mProductId, 0);
        }
        // Set before the request, so the redrawn row shows the claim as busy and further taps are
        // ignored.
        couponItem.isDrawing = true;
        mAdapter.notifyDataSetChanged();
        mPresenter.requestApplyCoupon(couponItem);
    }

    /**
     * A null result (the server answered with another code than 200) leaves the coupon as it was.
     */
    public void onRequestApplyCoupon(CouponItem couponItem, CouponResult couponResult) {
        // Cleared first on every outcome, so the coupon can be tapped again.
        couponItem.isDrawing = false;
        if (couponResult != null) {
            // The status changes only here; the other outcomes keep the earlier status.
            couponItem.status = CouponItem.DRAW_SUCCESS;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure the status is kept, and the server message, if there is one, is shown as a short
     * toast.
     */
    public void onRequestApplyCouponFailed(CouponItem couponItem, String message) {
        couponItem.isDrawing = false;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
