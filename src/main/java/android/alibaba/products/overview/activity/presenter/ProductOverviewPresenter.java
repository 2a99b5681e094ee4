package android.alibaba.products.overview.activity.presenter;

import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * <p><b>Product Detail Overview module<b></p>
 * The {@link ProductOverviewPresenter} interface contains all the views and functionalities required
 * for {@link ActivityProductOverview}
 *
 */
public interface ProductOverviewPresenter {

    /**
     * Initialize the views with the basic product information, separate from the bind method.
     */
    void initControlOverviewBasePresenter(Activity activity, ProductInfo productInfo, int coupon_price);

    /**
     * Receives the algorithm, scenery and H5 activity identifiers for the product detail page.
     */
    void setArguments(String algorithmId, String sceneryId, String h5ActivityId);

    /**
     * Binding Product Full detail Information
     */
    void bindControlOverviewBasePresenter(Activity activity, ProductContent productContent);

    /**
     * Enable or disable the action buttons
     */
    void setActionButtonEnabled(boolean enable);

    /**
     * Receives the page's scroll offsets, horizontal first, then vertical.
     */
    void onScrollChanged(int l, int t);

    /**
     * Handle activityResult callback
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Chat Now action
     */
    void onChatNowAction(String imageCode, boolean isMOQ, String sellerTradeNumber);

    /**
     * Contact supplier listener
     */
    void onContactSupplierAction(boolean isMOQ, String enquiryCount, String topDescription,
                                 String sellerTradeNumber, String imageCode);

    /**
     * Called when the activity resumes
     */
    void onResume();

    /**
     * clean the resource
     */
    void onDestroy();

    /**
     * Returns the view that holds the product image pager.
     */
    View getViewPagerImage();

    /**
     * Top Floating Overlay for activity detail
     * */
    View getTopFloatView();

    /**
     * Bottom Float Overlay for activity detail
     */
    View getBottomFloatView();

    /**
     * quick view business
     * */
    void onViewQuickDetail(ProductContent productContent, int position);
}
