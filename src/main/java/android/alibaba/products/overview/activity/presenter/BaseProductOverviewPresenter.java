/*
 * Provides default behaviour for a product overview presenter, so subclasses override only the
 * hooks they need. Among the methods shown, setActionButtonEnabled is the only one that changes
 * state: it stores the flag and then calls the abstract invalidActionButtons so the subclass can
 * redraw. Every other method shown does nothing, or returns null or false.
 */
package android.alibaba.products.overview.activity.presenter;

import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

public abstract class BaseProductOverviewPresenter implements ProductOverviewPresenter {
    /**
     * Action buttons start enabled and stay so until setActionButtonEnabled(false) is called.
     */
    protected boolean mActionButtonsEnabled = true;
    protected boolean mAutoSendProduct;

    /**
     * Subclasses redraw their action buttons here, reading mActionButtonsEnabled, which is already
     * updated when this runs.
     */
    protected abstract void invalidActionButtons();

    @Override
    public void initControlOverviewBasePresenter(Activity activity, ProductInfo productInfo, int couponPrice) {
    }

    @Override
    public void bindControlOverviewBasePresenter(Activity activity, ProductContent productContent) {
    }

    @Override
    public void setArguments(String algorithmId, String sceneryId, String h5ActivityId) {
    }

    @Override
    public View getViewPagerImage() {
        // A null return means this presenter has no such view, and callers must allow for that.
        return null;
    }

    @Override
    public View getTopFloatView() {
        return null;
    }

    @Override
    public View getBottomFloatView() {
        return null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller this presenter did not consume the activity result.
        return false;
    }

    @Override
    public void onContactSupplierAction(boolean isMOQ, String enquiryCount, String topDescription, String sellerTradeNumber, String imageCode) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onScrollChanged(int l, int t) {
    }

    @Override
    public void onViewQuickDetail(ProductContent productContent, int productType) {
    }

    @Override
    public void setActionButtonEnabled(boolean enabled) {
        mActionButtonsEnabled = enabled;
        // The flag must be assigned before this call, because the subclass reads it while
        // redrawing.
        invalidActionButtons();
    }
}
